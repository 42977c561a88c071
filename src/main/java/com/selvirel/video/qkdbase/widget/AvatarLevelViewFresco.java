/*
 * A Fresco image view that is made circular on creation. The URL and resource setters load the
 * image, and setBorderColor adds a border to the current rounding. The level flag is only stored
 * and read back through isLevel.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A round avatar (Fresco) with a coloured border and a level flag.
 */
public class AvatarLevelViewFresco extends SimpleDraweeView {

    private boolean level;

    public AvatarLevelViewFresco(Context context) {
        super(context);
        init();
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Circle rounding is applied here once, so later border changes build on a round shape.
        if (getHierarchy() != null) {
            getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    public void setAvatarUrl(String url) {
        // A null or empty URL clears the image instead of parsing an empty Uri.
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void setAvatarRes(int resId) {
        setActualImageResource(resId);
    }

    public void setBorderColor(int color) {
        if (getHierarchy() == null) {
            return;
        }
        RoundingParams params = getHierarchy().getRoundingParams();
        // If the hierarchy has no rounding yet, a circle is used so the border still follows a
        // round shape.
        if (params == null) {
            params = RoundingParams.asCircle();
        }
        // The border width is the display density in pixels, which is 1dp: for example 3px on a
        // density-3.0 screen.
        params.setBorder(color, getResources().getDisplayMetrics().density);
        getHierarchy().setRoundingParams(params);
    }

    /** Whether the avatar carries the level mark (following this author earns coins). */
    public void setLevel(boolean level) {
        this.level = level;
    }

    public boolean isLevel() {
        return level;
    }
}
