/*
 * Stream-style I/O contract: open by URL, read into a buffer, seek with whence, and close.
 */
package tv.danmaku.ijk.media.player_bk.misc;

import java.io.IOException;

public interface IAndroidIO {
    int open(String url) throws IOException;

    int read(byte[] buffer, int size) throws IOException;

    long seek(long offset, int whence) throws IOException;

    int close() throws IOException;
}
