// Stand-in for the JPush SDK (cn.jpush): push delivery is a vendor service that is not served
// here. Setting up does nothing and no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
