package com.selvirel.video;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application: Tinker's shell, which loads any installed patch through
 * TinkerLoader and then hands every Application callback to QkdApplicationLike.
 */
public class QkdApplication extends TinkerApplication {

    public QkdApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.selvirel.video.QkdApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
