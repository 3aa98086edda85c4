/*
 * Read-only key lookup over media format values, with constants for common keys.
 */
package tv.danmaku.ijk.media.player_bk.misc;

public interface IMediaFormat {
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MIME = "mime";

    int getInteger(String key);

    String getString(String key);
}
