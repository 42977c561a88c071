/*
 * Stand-in for the maker's keep-alive SDK: it records the flags it was started with and keeps
 * nothing alive.
 */
package com.norvarel.qu.open.livek;

import android.app.Application;

public class KeepAliveManager {

    private static final KeepAliveManager INSTANCE = new KeepAliveManager();

    private int flags;

    public static KeepAliveManager get() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void start(int flags) {
        this.flags = flags;
    }
}
