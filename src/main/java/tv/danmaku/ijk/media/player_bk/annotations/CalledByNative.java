package tv.danmaku.ijk.media.player_bk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to indicate that a method only gets called by native, which may
 * appear unused (private, unreferenced, etc.) but should not be removed.
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CalledByNative {
    /* Optional name of the inner class the method belongs to. */
    String value() default "";
}
