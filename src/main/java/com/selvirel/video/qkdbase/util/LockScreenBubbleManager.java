/*
 * Keeps the lock-screen bubble list in one synchronized singleton: setBubbles replaces the whole
 * list, getBubbles hands out a copy and release empties it.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.user.model.AdMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubbles (configured entries) shown on the lock-screen page.
 */
public class LockScreenBubbleManager {

    private static volatile LockScreenBubbleManager instance;

    private final List<AdMenu> bubbles = new ArrayList<>();

    public static LockScreenBubbleManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenBubbleManager.class) {
                if (instance == null) {
                    instance = new LockScreenBubbleManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setBubbles(List<AdMenu> list) {
        bubbles.clear();
        // A null list leaves the bubbles empty rather than keeping the old ones.
        if (list != null) {
            bubbles.addAll(list);
        }
    }

    public synchronized List<AdMenu> getBubbles() {
        // The copy lets callers iterate or change their list without the lock and without touching
        // the stored one.
        return new ArrayList<>(bubbles);
    }

    public synchronized void release() {
        bubbles.clear();
    }
}
