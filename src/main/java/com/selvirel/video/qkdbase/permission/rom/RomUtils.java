package com.selvirel.video.qkdbase.permission.rom;

/**
 * ROM checks for permission and launcher features.
 */
public class RomUtils {

    /** Whether this ROM's launcher takes a widget pin request; no ROM is known to refuse it here. */
    public static boolean isSupportedRom() {
        return true;
    }
}
