// Stand-in for walle's channel reader (com.meituan.android.walle): a channel is written into the
// signed APK at packaging time; this build carries none, so the given default is returned.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
