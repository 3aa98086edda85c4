/*
 * Exposes one native FFmpeg call that Base64-encodes a byte array.
 */
package tv.danmaku.ijk.media.player_bk.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] plain_data);
}
