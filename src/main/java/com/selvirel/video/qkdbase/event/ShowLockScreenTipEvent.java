package com.selvirel.video.qkdbase.event;

/**
 * Asks the weather home to re-check its lock-screen tip.
 */
public class ShowLockScreenTipEvent {
}
