package tv.danmaku.ijk.media.player_bk.misc;

import java.io.IOException;

/**
 * Media data source read by the player.
 */
public interface IMediaDataSource {
    /**
     * Called to request data from the given position.
     *
     * @param position the position in the data source to read from.
     * @param buffer   the buffer to read data into.
     * @param offset   the offset in buffer to write to.
     * @param size     the number of bytes to read.
     * @return the number of bytes read.
     * @throws IOException on error
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /**
     * Called to get the size of the data source.
     *
     * @return the size of data source in bytes.
     */
    long getSize() throws IOException;

    /**
     * Called to close the data source.
     */
    void close() throws IOException;
}
