package com.selvirel.video.qkdbase.widget.timer;

import java.lang.ref.Reference;

/**
 * Null checks on references.
 */
public class ReferenceUtils {

    /** True when the reference or what it refers to is gone. */
    public static boolean checkNull(Reference<?> reference) {
        return reference == null || reference.get() == null;
    }
}
