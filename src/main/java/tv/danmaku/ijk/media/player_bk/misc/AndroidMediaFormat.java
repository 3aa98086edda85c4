/*
 * Adapts an Android MediaFormat to IMediaFormat by forwarding key lookups. A null wrapped format
 * is allowed: integer lookups then return 0 and string lookups return null. toString renders the
 * class name with the format in braces, or "null" inside the braces.
 */
package tv.danmaku.ijk.media.player_bk.misc;

import android.media.MediaFormat;

public class AndroidMediaFormat implements IMediaFormat {
    private final MediaFormat mMediaFormat;

    public AndroidMediaFormat(MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    @Override
    public int getInteger(String key) {
        if (mMediaFormat == null)
            return 0;

        return mMediaFormat.getInteger(key);
    }

    @Override
    public String getString(String key) {
        if (mMediaFormat == null)
            return null;

        return mMediaFormat.getString(key);
    }

    @Override
    public String toString() {
        final StringBuilder out = new StringBuilder(128);
        out.append(getClass().getName());
        out.append('{');
        if (mMediaFormat != null) {
            out.append(mMediaFormat.toString());
        } else {
            out.append("null");
        }
        out.append('}');
        return out.toString();
    }
}
