/*
 * Holds a single compile-time constant flag, ENABLE_VERBOSE, set true.
 */
package tv.danmaku.ijk.media.player_bk.pragma;

public class Pragma {

    public static final boolean ENABLE_VERBOSE = true ;
}
