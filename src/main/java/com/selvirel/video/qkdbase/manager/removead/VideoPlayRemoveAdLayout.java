/*
 * Floating prompt that offers a rewarded video in exchange for an ad-free period and reports its
 * exposures, clicks and rewards. showFloat fills the title from the config, shows the view and may
 * schedule an automatic hide. Tapping the view plays the reward ad. The close button, the
 * auto-hide and an unrewarded ad close each hide the view and ask RemoveAdManager for a fresh
 * interval countdown, while a rewarded close starts the ad-free period instead. Every hide also
 * turns off the red-bubble zoom on the "person" bottom tab.
 */
package com.selvirel.video.qkdbase.manager.removead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.VideoPlayRemoveAdConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabItem;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import statistic.report.ReportUtil;

public class VideoPlayRemoveAdLayout extends ConstraintLayout {

    private TextView titleView;
    /**
     * Created only in showFloat when auto-close is enabled; it carries only the auto-hide
     * callback, so clearing all its messages cancels that hide.
     */
    private Handler handler;
    /**
     * The last config given to showFloat; while it is null, the close button skips the countdown.
     */
    private VideoPlayRemoveAdConfig currentConfig;

    public VideoPlayRemoveAdLayout(Context context) {
        this(context, null);
    }

    public VideoPlayRemoveAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayRemoveAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_remove_ad_float_i, this, true);
        titleView = findViewById(R.id.tv_remove_ad_title);
        // A tap anywhere on the layout reports a click and starts the reward ad.
        setOnClickListener(view -> {
            ReportUtil.reportRemoveAdFloat(ReportInfo.newInstance().setAction("1").setType("0"));
            showRewardAd();
        });
        findViewById(R.id.iv_remove_ad_close).setOnClickListener(view -> {
            // Cancels the pending auto-hide so that it cannot hide the view again and start a
            // second countdown.
            setVisibility(GONE);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            BottomTabItem bottomTabItem = BottomTabManager.getInstance().getBottomTabItem("person");
            if (bottomTabItem != null) {
                bottomTabItem.setRedBubbleZoom(false);
            }
            if (currentConfig != null) {
                RemoveAdManager.getInstance().startCountdown(currentConfig.getIntervalDuration() * 1000);
            }
        });
    }

    public void setTitle(VideoPlayRemoveAdConfig config) {
        // With a null config or empty tips, the previous title is kept.
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getFloatTips())) {
            String title = config.getFloatTips();
            // Tips ending in "%s分钟" with a duration of 30 give a title ending in "30分钟".
            if (config.getFloatTips().contains("%s")) {
                title = String.format(config.getFloatTips(), config.getRemoveAdDuration());
            }
            if (title.endsWith("分钟")) {
                // The highlight covers the two trailing characters plus the number: 30 gives 2 + 2
                // = 4 characters, and 5 gives 2 + 1 = 3; the number must come just before them.
                int highlightLength = 2 + (config.getRemoveAdDuration() >= 10 ? 2 : 1);
                SpannableString ss = new SpannableString(title);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
                ss.setSpan(span, ss.length() - highlightLength, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                DLog.debug(RemoveAdManager.TAG, "setTitle， ss.length() = " + ss.length() + ", highlightLength = " + highlightLength);
                titleView.setText(ss);
            } else {
                titleView.setText(title);
            }
        }
    }

    public void showFloat(VideoPlayRemoveAdConfig config) {
        if (config == null) {
            return;
        }
        currentConfig = config;
        setTitle(config);
        setVisibility(VISIBLE);
        ReportUtil.reportRemoveAdFloat(ReportInfo.newInstance().setAction("0").setType("0"));
        // Auto-hide fires after floatCloseDuration seconds; a value of zero or less keeps the
        // float up until it is closed or tapped.
        if (config.getFloatCloseDuration() > 0) {
            if (handler == null) {
                handler = new Handler();
            }
            // The auto-hide starts the interval countdown before hiding, just like the close
            // button.
            handler.postDelayed(() -> {
                RemoveAdManager.getInstance().startCountdown(config.getIntervalDuration() * 1000);
                setVisibility(GONE);
                BottomTabItem bottomTabItem = BottomTabManager.getInstance().getBottomTabItem("person");
                if (bottomTabItem != null) {
                    bottomTabItem.setRedBubbleZoom(false);
                }
            }, config.getFloatCloseDuration() * 1000);
        }
    }

    private void showRewardAd() {
        AdListModel2 adModel = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.REWARD_REMOVE_AD);
        // Both the ad slot and the config are checked again, since either may have changed since
        // the float appeared.
        if (adModel == null || !adModel.isAdUseable()) {
            DLog.debug(RemoveAdManager.TAG, "showRewardAd, ad is close");
            return;
        }
        VideoPlayRemoveAdConfig config = AbTestManager.getInstance().getVideoPlayRemoveAdConfig();
        if (config == null || !config.enable()) {
            DLog.debug(RemoveAdManager.TAG, "showRewardAd， config is close");
            return;
        }
        // Formats the shared model's text in place; once done, "%s" is gone, so later calls leave
        // the text as it is.
        if (adModel.getCountdownAwardDes().contains("%s")) {
            adModel.setCountdownAwardDes(String.format(adModel.getCountdownAwardDes(), config.getRemoveAdDuration()));
        }
        DLog.debug(RemoveAdManager.TAG, "showRewardAd");
        // Cancels the auto-hide so that the float is not hidden and no countdown starts while the
        // ad plays; onAdClose handles both afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The view must be created with an Activity context, otherwise this cast throws
        // ClassCastException.
        Activity context = (Activity) getContext();
        AdManager2.getInstance().showRewardAd(context, AdConstants.AdPlot.REWARD_REMOVE_AD, null, new OnRewardAdListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            // success tells a rewarded close apart from an early one, and so chooses between
            // granting the ad-free period and retrying later.
            @Override
            public void onAdClose(boolean success) {
                setVisibility(GONE);
                BottomTabItem bottomTabItem = BottomTabManager.getInstance().getBottomTabItem("person");
                if (bottomTabItem != null) {
                    bottomTabItem.setRedBubbleZoom(false);
                }
                if (success) {
                    ReportUtil.reportRemoveAdFloat(ReportInfo.newInstance().setAction("0").setType("1"));
                    VideoPlayRemoveAdDialog dialog = new VideoPlayRemoveAdDialog(getContext());
                    dialog.setMessage("成功免广告" + config.getRemoveAdDuration() + "分钟");
                    DialogManager.showDialog(getContext(), dialog);
                    // The confirmation dialog is dismissed after 3000 ms through the view's own
                    // message queue.
                    postDelayed(() -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }, 3000);
                    // Starts the ad-free period; when its timer ends, RemoveAdManager chains into
                    // an interval countdown.
                    RemoveAdManager.getInstance().startRemoveAd();
                } else {
                    // After an unrewarded close, the float is offered again only after a full
                    // interval.
                    RemoveAdManager.getInstance().startCountdown(config.getIntervalDuration() * 1000);
                    ToastUtil.showToast("观看完整视频才可以免广告");
                }
            }

            @Override
            public void onAdVideoError() {
                ToastUtil.showToast("视频出错了~");
            }

            @Override
            public void onAdLoadError() {
            }

            @Override
            public void onAdVideoComplete() {
            }

            @Override
            public void onAdSkip() {
            }
        });
    }
}
