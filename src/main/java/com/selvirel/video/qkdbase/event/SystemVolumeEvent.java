package com.selvirel.video.qkdbase.event;

/**
 * The system media volume changed.
 */
public class SystemVolumeEvent {
}
