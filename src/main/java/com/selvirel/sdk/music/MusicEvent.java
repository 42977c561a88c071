package com.selvirel.sdk.music;

/**
 * An event of the music player, posted on EventBus.
 */
public class MusicEvent {
}
