/*
 * Shows the coin reward dialog: a rotating background behind a coin icon, a title, tips, the
 * balance line, an optional check-in reminder switch, an ad slot and a reward button. Views are
 * bound and the rotation started in initViews during the base constructor. applyOptions then loads
 * the images, starts or clears the close-button countdown and sizes the header. setRewardText
 * reveals the reward button and may add a bubble and a pulse; clicking that button reports,
 * notifies the listener and dismisses. Closing notifies the listener, then either dismisses at
 * once or runs a fly-out animation toward the caller's click area before dismissing.
 */
package com.selvirel.video.qkdbase.ad.coin.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.config.model.CoinDialogAnimaConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.widget.AdCoinDialogLayout;
import com.selvirel.video.qkdbase.ad.widget.CoinDialogCloseView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;

import statistic.report.ReportUtil;

/**
 * 类描述: 金币广告弹窗
 */
public class CoinAdDialog extends BaseCoinAdDialog implements View.OnClickListener {

    private SimpleDraweeView coinBgView; // 顶部背景
    private SimpleDraweeView coinView; // 金币

    private TextView titleView; // 动态标题

    private TextView rewardView; // 领取金币

    private TextView myCoinView; // 我的金币

    private TextView tipsView; // 提示文案

    private TextView buttonTipsView; // 按钮上方的气泡文案

    private CoinDialogCloseView closeView;

    private AdCoinDialogLayout adLayout; // 广告容器

    private LinearLayout topLayout;

    private RelativeLayout coinLayout;

    private SwitchButton checkInSwitch; // 签到提醒开关
    /**
     * Reused across startRotation calls and cancelled in dismiss.
     */
    private RotateAnimation rotateAnimation; // 动态金币背景

    private RelativeLayout centerButtonLayout;

    /**
     * Holds the latest pulse set so that dismiss can cancel it.
     */
    private AnimatorSet pulseSet;

    /**
     * Set once any pulse starts; both the reward exposure report and the click report send it as
     * type 1.
     */
    private boolean hasPulsed;

    /**
     * Screen area the caller clicked to open the dialog, taken from the options; the close
     * animation aims the coin at its center.
     */
    private Rect targetRect;

    /**
     * Durations in milliseconds for the close sequence: the collapse and the dim fade, then the
     * coin flight, with hideDelay as the pause between them.
     */
    private final int closeAnimDuration = 150;

    private final int flyAnimDuration = 300;

    private final int hideDelay = 300;

    public CoinAdDialog(@NonNull Context context, boolean isCompact, boolean isFullPage, CoinDialogManager.DialogOptions options) {
        super(context, isCompact, isFullPage, options);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coin_ad;
    }

    @Override
    protected void initViews() {
        coinBgView = findViewById(R.id.iv_coin_bg);
        titleView = findViewById(R.id.tv_title);
        rewardView = findViewById(R.id.tv_reward);
        myCoinView = findViewById(R.id.tv_my_coin);
        closeView = findViewById(R.id.cv_close);
        adLayout = findViewById(R.id.rl_coin_ad);
        coinLayout = findViewById(R.id.rl_coin);
        coinView = findViewById(R.id.iv_coin);
        topLayout = findViewById(R.id.ll_coin_top);
        tipsView = findViewById(R.id.tv_tips);
        buttonTipsView = findViewById(R.id.tv_button_tips);
        centerButtonLayout = findViewById(R.id.rl_center_btn);
        startRotation();

        closeView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
    }

    /**
     * Calls super first so that showCheckInTip is known before updateTopHeight adds room for the
     * check-in row.
     */
    @Override
    protected void applyOptions() {
        super.applyOptions();
        targetRect = options.getClickArea();
        LoadImageUtil.loadImage(coinBgView, ColdStartCacheManager.getInstance().getColdStartConfig().getCoinDialogTopBg());
        String iconUrl = getTopIconUrl();
        LoadImageUtil.loadImage(coinView, iconUrl);

        // With the countdown flag off, a zero countdown is set instead of starting one.
        if (AbTestManager.getInstance().isCoinDialogCountdownEnable()) {
            closeView.startCountdown();
        } else {
            closeView.setCountdownTime(0);
        }
        updateTopHeight();
    }


    @Override
    public void setTitleText(SpannableString spannableString) {
        if (titleView != null) {
            titleView.setText(spannableString);
        }
    }

    /**
     * Empty text leaves the tips view as the layout or an earlier call left it.
     */
    @Override
    protected void setTipsText(SpannableString text) {
        TextView tipsView = this.tipsView;
        if (!TextUtils.isEmpty(text) && tipsView != null) {
            tipsView.setText(text);
            tipsView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Header height in dp depends on the compact and cancelable flags: 200 for both, 180 for
     * compact only, 146 for cancelable only and 126 for neither, plus 30 when the check-in row
     * shows; e.g. compact, cancelable and check-in give 230 dp.
     */
    private void updateTopHeight() {
        int height;
        if (options.isCancelable() && isCompact) {
            height = ScreenUtil.dp2px(200);
        } else if (isCompact) {
            height = ScreenUtil.dp2px(180);
        } else if (options.isCancelable()) {
            height = ScreenUtil.dp2px(146);
        } else {
            height = ScreenUtil.dp2px(126);
        }
        if (showCheckInTip) {
            height += ScreenUtil.dp2px(30);
        }
        // Edits the existing params in place when they exist, otherwise installs new full-width
        // params.
        if (topLayout.getLayoutParams() != null) {
            topLayout.getLayoutParams().height = height;
        } else {
            topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    protected TextView getCoinTextView() {
        return myCoinView;
    }

    /**
     * showButtonTips runs before the report, so a pulse it starts is already counted in the
     * reported type; action 0 marks that the reward button was shown.
     */
    @Override
    public void setRewardText(String text) {
        rewardView.setVisibility(View.VISIBLE);
        rewardView.setText(text);
        showButtonTips();
        ReportUtil.reportCoinDialogReward(ReportInfo.newInstance().setAction("0").setFrom(CoinDialogUtil.getFromCode(options.getFrom())).setType(hasPulsed ? "1" : "0"));
    }

    @Override
    public void showAd(AdConstants.AdPlot plot) {
        AdManager2.getInstance().showAd(plot, adLayout, null);
    }

    /**
     * Reached from the base check-in tip logic; it reveals the row and binds the switch, so
     * getCheckInSwitch returns null until this has run.
     */
    @Override
    protected void setCheckInText(String text) {
        findViewById(R.id.layout_checkin).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_checkin_txt)).setText(text);
        checkInSwitch = findViewById(R.id.switch_checkin);
        // The switch starts on only for a logged-in user whose stored reminder preference is true,
        // and it is set without firing its change callback.
        checkInSwitch.setCheckedImmediatelyWithoutCallback(AccountUtil.getInstance().isLogin()
                ? SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false)
                : false);
    }

    @Override
    protected void setCoinIcon(int index) {
        // The index from the options is used directly as a drawable resource id.
        coinView.setImageResource(index);
    }

    @Override
    protected SwitchButton getCheckInSwitch() {
        return checkInSwitch;
    }

    /**
     * One full turn every 4000 ms about the view's center, repeating forever; the interpolator,
     * fillAfter and a 10 ms start offset are set before it starts on the background view.
     */
    private void startRotation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);//保持结束时的状态
        rotateAnimation.setStartOffset(10);//执行前的等待时间
        coinBgView.startAnimation(rotateAnimation);
    }

    /**
     * Scales the button area through 1.05 and 1.1 and back to 1 on both axes, each animator
     * lasting 1200 ms and repeating without end; every call builds a new set and stores it in
     * pulseSet.
     */
    @Override
    public void startPulseAnimation() {
        this.hasPulsed = true;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(centerButtonLayout, "scaleX", 1f, 1.05f, 1.1f, 1.05f, 1f, 1.05f, 1f, 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(centerButtonLayout, "scaleY", 1f, 1.05f, 1.1f, 1.05f, 1f, 1.05f, 1f, 1f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        pulseSet = new AnimatorSet();
        pulseSet.setInterpolator(new LinearInterpolator());
        pulseSet.setDuration(1200);
        pulseSet.play(scaleX).with(scaleY);
        pulseSet.start();
    }

    // 领取按钮的气泡提示和呼吸动画
    private void showButtonTips() {
        if (hideTips) {
            return;
        }
        CoinDialogAnimaConfig animaConfig = AbTestManager.getInstance().getCoinDialogAnimaConfig();
        if (animaConfig == null || !animaConfig.enable()) {
            return;
        }
        String tips = "";
        switch (options.getFrom()) {
            case GOLD_EGG:
                tips = animaConfig.getGoldEggTips();
                break;
            case CHECK_IN:
                tips = animaConfig.getCheckInTips();
                break;
            default:
                return;
        }
        if (!TextUtils.isEmpty(tips)) {
            buttonTipsView.setVisibility(View.VISIBLE);
            buttonTipsView.setText(tips);
        }
        startPulseAnimation();
    }

    /**
     * The close branch calls the listener before the animation, so the caller is told even when
     * the dialog dismisses at once; the reward branch reports action 1, notifies, then dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_close) {
            if (listener != null) {
                listener.onClose();
            }

            playCloseAnimation();
        } else if (v.getId() == R.id.tv_reward) {
            ReportUtil.reportCoinDialogReward(ReportInfo.newInstance().setAction("1").setFrom(CoinDialogUtil.getFromCode(options.getFrom())).setType(hasPulsed ? "1" : "0"));
            if (listener != null) {
                listener.onReward();
            }
            dismiss();
        }
    }

    /**
     * Stops the endless rotation and pulse before the window goes away.
     */
    @Override
    public void dismiss() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (pulseSet != null) {
            pulseSet.cancel();
        }
        super.dismiss();
    }

    private void playCloseAnimation() {
        // The animated close runs only when the host is MainActivity or the current bottom tab is
        // "person"; otherwise, or when there is no click area, the dialog simply dismisses.
        if (!(activity instanceof MainActivity) && !BottomTabManager.getInstance().isTab("person")) {
            dismiss();
            return;
        }
        if (targetRect == null) {
            dismiss();
            return;
        }
        ScreenUtil.getScreenWidth();
        // Uses the coin's vertical center on screen, falling back to half the screen height when
        // the coin has no visible area.
        int defaultAnim = ScreenUtil.getScreenHeight() / 2;
        Rect finalRect = new Rect();
        coinView.getGlobalVisibleRect(finalRect);
        if (!finalRect.isEmpty()) {
            defaultAnim = (finalRect.bottom + finalRect.top) / 2;
        }
        // Offset from the coin center to the target center; an empty target, or one whose bottom
        // is above the screen, sends the coin up by its full center height. E.g. a coin center of
        // 900 and a target with top 100 and bottom 200 give 150 − 900 = −750.
        int offsetY = -defaultAnim;
        if (!targetRect.isEmpty()) {
            offsetY = targetRect.bottom < 0 ? -defaultAnim : (targetRect.bottom + targetRect.top) / 2 - defaultAnim;
        }
        final int flyOffsetY = offsetY;

        // The first stage collapses the coin area vertically over closeAnimDuration; when it
        // starts, the rotating background is hidden.
        ObjectAnimator dismissAnim = ObjectAnimator
                .ofFloat(coinLayout, "scaleY", 1f, 0f);

        AnimatorSet dismissSet = new AnimatorSet();
        dismissSet.setInterpolator(new AccelerateInterpolator());
        dismissSet.setDuration(closeAnimDuration);
        dismissSet.play(dismissAnim);
        // Both end and cancel lead to the flight, so the dialog still closes if the collapse is
        // cancelled.
        dismissSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                flyCoinToMyCoin();
            }

            public void onAnimationCancel(Animator animation) {
                flyCoinToMyCoin();
            }

            private void flyCoinToMyCoin() {
                if (coinView == null) {
                    dismiss();
                    return;
                }
                // After hideDelay the coin moves up by the offset plus another 50 dp while it
                // shrinks and fades over flyAnimDuration, then it is hidden and the dialog
                // dismissed; in the example it ends 750 px plus 50 dp higher.
                coinView.postDelayed(() -> {
                    if (coinView == null) {
                        dismiss();
                        return;
                    }
                    // Horizontal translation stays at zero, so only the vertical move carries the
                    // coin.
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(coinView, "translationX", 0f, 0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(coinView, "translationY", 0, flyOffsetY - DensityUtil.dp2px(50));
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(coinView, "scaleY", 1f, 0f);
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(coinView, "scaleX", 1f, 0f);
                    ObjectAnimator animator5 = ObjectAnimator.ofFloat(coinView, "alpha", 1f, 0f);
                    AnimatorSet am = new AnimatorSet();
                    am.setInterpolator(new AccelerateInterpolator());
                    am.setDuration(flyAnimDuration);
                    am.play(animator1).with(animator2).with(animator3).with(animator5).with(animator4);
                    am.addListener(new Animator.AnimatorListener() {
                        public void onAnimationEnd(Animator animation) {
                            dismissAfterFly();
                        }

                        public void onAnimationCancel(Animator animation) {
                            dismissAfterFly();
                        }

                        private void dismissAfterFly() {
                            coinView.setVisibility(View.GONE);
                            dismiss();
                        }

                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    am.start();
                }, hideDelay);
            }

            public void onAnimationStart(Animator animation) {
                coinBgView.clearAnimation();
                coinBgView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        dismissSet.start();

        // Runs alongside the collapse and fades the window dim from the 0.85 set in setupWindow
        // down to zero.
        ValueAnimator va = ValueAnimator.ofFloat(0.85f, 0.0f);
        va.setDuration(closeAnimDuration);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = value;
            // Stops applying window attributes once the host activity is finishing.
            if (activity != null && activity.isFinishing()) {
                return;
            }
            window.setAttributes(lp);
        });
        va.start();
    }
}
