/*
 * Shows a tip once, floating at the bottom of a CoordinatorLayout, with a bobbing animation that
 * removes the view when it ends. show adds the view to the layout if needed and sizes the image's
 * rounded crop to the height of the see-view. It then starts the animation and stores a flag
 * saying the tip was shown, so later calls skip it even after a restart. dismiss cancels the
 * animation and detaches the view from its parent on a later message-loop turn.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.weather.R;

import statistic.report.ReportUtil;

public class WeatherFeedVideoTipsView extends FrameLayout {

    private View viewSee;
    private WeatherBgCropImage beautyView;
    private TranslateAnimation mAnimation;
    /**
     * Stops this instance from showing twice, even before the stored flag is read.
     */
    private boolean mHasShown;


    public WeatherFeedVideoTipsView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherFeedVideoTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherFeedVideoTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.weather_view_feed_video_tips, this);
        viewSee = findViewById(R.id.tvSee);
        beautyView = findViewById(R.id.ivBeauty);
        beautyView.setImageURI(ColdStartCacheManager.getInstance().getConfig().getWeatherFeedTipsBeautyImg());
    }

    public void startAnim() {
        // The animation is built once and reused, and dismiss sets it to null so the next start
        // builds a new one.
        if (mAnimation == null) {
            // Moves the view 30 px down and back in 800 ms passes. Reverse mode with 13 repeats
            // gives 14 passes, about 11.2 s, before onAnimationEnd calls dismiss.
            mAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 30F);
            mAnimation.setDuration(800);
            mAnimation.setRepeatCount(13);//动画的重复次数
            mAnimation.setRepeatMode(Animation.REVERSE);//设置反向动画，从终点到起点开始运行
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(mAnimation);
    }

    public void show(CoordinatorLayout coordinatorLayout) {
        if (mHasShown) {
            return;
        }
        if (coordinatorLayout == null || hasShownTips()) {
            return;
        }
        mHasShown = true;
        // The view adds itself only when it is not already a child of this layout, and it sits
        // bottom-centre, 64 dp above the edge.
        if (getParent() != coordinatorLayout) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = ScreenUtil.dp2px(64.0F);
            setLayoutParams(params);
            coordinatorLayout.addView(this);
        }
        // The see-view has no measured height before layout, so the crop runs from a post and uses
        // the height measured by then.
        if (viewSee.getMeasuredHeight() == 0) {
            viewSee.post(() -> {
                cropImg();
            });
        } else {
            cropImg();
        }
        setVisibility(View.VISIBLE);
        startAnim();
        saveHasShownTips();
        reportShow();
    }

    private void reportShow() {
        ReportUtil.create(4062).put("action", "3").report();
    }

    private boolean hasShownTips() {
        return MmkvUtil.getInstance().getBoolean("weather", "key_has_shown_feed_tips", false);
    }

    private void saveHasShownTips() {
        MmkvUtil.getInstance().putBoolean("weather", "key_has_shown_feed_tips", true);
    }


    private void cropImg() {
        // The radius is half the see-view height, so a view 40 px tall gives radius 20. The crop
        // runs again only when this value differs from the current radius.
        int radius = viewSee.getMeasuredHeight() / 2;
        if (beautyView.getRadius() != radius) {
            beautyView.crop(radius);
        }
    }

    public void dismiss() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
        clearAnimation();
        ViewParent parent = getParent();
        // Removal is posted, so it runs after the current callback returns instead of changing the
        // parent during it.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).post(() -> ((ViewGroup) parent).removeView(WeatherFeedVideoTipsView.this));
        }
    }
}
