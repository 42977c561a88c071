package com.selvirel.video.qkdbase.util;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.service.HeartUtil;

/**
 * The unread-message count behind the app's red dots; refreshed from the heartbeat.
 */
public class RedDotManager {

    private static volatile RedDotManager instance;

    private int messageCount;

    public static RedDotManager getInstance() {
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    /** Asks the heartbeat for the current red dots (answered as a PersonDotEvent). */
    public void refresh() {
        HeartUtil.getInstance().getHeart(ContextUtil.getContext());
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
    }

    public void clearMessageDot() {
        PersonRedDotManager.clearDot(PersonRedDotManager.Action.MESSAGE);
    }
}
