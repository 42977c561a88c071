package com.selvirel.video.qkdbase.event;

/**
 * Posted when a web page finished loading.
 */
public class LoadFinishEvent {
}
