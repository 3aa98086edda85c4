/*
 * Callback that receives each video frame as a buffer plus the frame's byte length.
 */
package tv.danmaku.videobk7231u;

public interface OnUDPVideoListener {
    void videoData(byte[] data, int videoFrameLen);
}
