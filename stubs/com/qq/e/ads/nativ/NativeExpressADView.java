// Stand-in for the GDT (Tencent ad network) native express ad view (com.qq.e.ads.nativ): the ad
// network is a vendor service not served here. It has no fill, so no such view is ever made; the
// type exists for the app's instanceof checks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
