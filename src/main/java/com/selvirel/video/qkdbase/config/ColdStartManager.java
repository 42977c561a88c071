package com.selvirel.video.qkdbase.config;

/**
 * State of this launch's cold-start config request. Views that need the config ask it: done means
 * the success event was already posted (they replay it), skipped means no cold start runs or it
 * ended without success (they go on without it), finished means either; while it runs they wait
 * for the event.
 */
public class ColdStartManager {

    private static final int STATE_SKIPPED = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;

    private static final ColdStartManager INSTANCE = new ColdStartManager();

    private volatile int state = STATE_SKIPPED;

    public static ColdStartManager getInstance() {
        return INSTANCE;
    }

    /** Called when the cold-start request is sent. */
    public void onColdStartBegin() {
        state = STATE_RUNNING;
    }

    /** Called when the cold-start request has ended. */
    public void onColdStartEnd(boolean success) {
        state = success ? STATE_DONE : STATE_SKIPPED;
    }

    public boolean isColdStartDone() {
        return state == STATE_DONE;
    }

    public boolean isReady() {
        return isColdStartDone();
    }

    public boolean isColdStarting() {
        return state == STATE_RUNNING;
    }

    /** Done or skipped: nothing more will come. */
    public boolean isColdStartFinished() {
        return state != STATE_RUNNING;
    }

    public boolean isColdStartSkipped() {
        return state == STATE_SKIPPED;
    }

    public boolean isLoaded() {
        return isColdStartFinished();
    }
}
