package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.config.model.HeartModel;

import java.util.EnumSet;
import java.util.Set;

/**
 * Red dots of the Me tab: the latest heartbeat data and which dots are shown.
 */
public class PersonRedDotManager {

    public enum Action {
        MESSAGE
    }

    public static final HeartModel heartModel = new HeartModel();

    private static final Set<Action> SHOWN = EnumSet.noneOf(Action.class);

    public static synchronized void showDot(Action action) {
        SHOWN.add(action);
    }

    public static synchronized void clearDot(Action action) {
        SHOWN.remove(action);
    }
}
