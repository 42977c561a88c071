/*
 * Stand-in for the maker's device-identifier SDK (JFIdentifier): it collects no identifiers.
 */
package com.norvarel.open.manager;

import android.app.Application;

public class JFIdentifierManager {

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public void initIdentifier(Application application) {
    }
}
