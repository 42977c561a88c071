package com.selvirel.video.qkdbase.receiver;

/**
 * The receiver handed to the push SDK for its messages. The push SDK is a stand-in that delivers
 * nothing, so it has nothing to handle.
 */
public class PushReceiver {
}
