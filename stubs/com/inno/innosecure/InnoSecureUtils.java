// Stand-in for the InnoSecure signing SDK (com.inno.innosecure): its native signer is not served
// here; there is no signature, so the sign is empty.
package com.inno.innosecure;

import android.content.Context;

public class InnoSecureUtils {
    public static String getSign(Context context) {
        return "";
    }
}
