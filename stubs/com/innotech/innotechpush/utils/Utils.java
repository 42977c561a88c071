// Stand-in for the Innotech push SDK's device helper (com.innotech.innotechpush.utils): tells
// whether the device is an OPPO one, from its manufacturer.
package com.innotech.innotechpush.utils;

import android.os.Build;

public class Utils {
    public static boolean isOPPO() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
