package tv.danmaku.ijk.media.player_bk.exceptions;

/**
 * General exception for problems raised by IjkMedia classes.
 */
public class IjkMediaException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 7234796519009099506L;

}
