// Stand-in for the OPPO (heytap) push SDK (com.heytap.mcssdk): there is no OPPO push service
// here, so the support check answers false.
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {
    // Whether OPPO push is supported on this device.
    public static boolean c(Context context) {
        return false;
    }
}
