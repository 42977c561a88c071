/*
 * A lock-screen charging page that shows the clock, the battery level, a status line and charging
 * animations, all driven by LiveData from a fragment-scoped ChargingViewModel. Each charging
 * update starts or stops the animations and switches the page between a slow-mode layout and a
 * quick-mode layout. Tapping the slow-mode views asks for a rewarded ad. A rewarded close marks
 * the view model fully charged, which moves the page into quick mode on the next update and routes
 * to the charging activity. The host can poll consumeClickPending to learn whether the user
 * interacted or an ad is still in flight.
 */
package com.selvirel.video.weather.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.TimeUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.weather.model.WeatherChargingEventModel;
import com.selvirel.share.util.ToastUtils;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.ad.widget.IAdView;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.model.ChargingModel;
import com.selvirel.video.weather.model.ChargingViewModel;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Views are bound in initViews, and rootView is read directly, so every observer and helper
 * assumes the content view already exists.
 */
public class WeatherChargingFragment extends BaseVisibleFragment {

    private TextView chargeModeText;
    private FrameLayout slowContainer;
    private ShimmerFrameLayout shimmerLayout;
    private ChargingViewModel viewModel;
    /**
     * Set when a rewarded ad is requested and cleared by either close callback or a load error;
     * consumeClickPending reads it.
     */
    private volatile boolean adLoading;

    // -1 until the first update, then 1 for quick charge and 0 for slow charge
    private int lastChargeMode = -1;

    /**
     * Lets start and stop run on every charging update while only the first call in each direction
     * does any work.
     */
    private volatile boolean animating = false;

    private LinearLayout iconContainer;
    private ImageView chargingIcon;

    private TextView quickChargeText;
    private SimpleDraweeView slowBgImage;
    private SimpleDraweeView slowBgCover;
    private TextView slowChargeText;

    /**
     * Set by every tap on a mode view, whether or not an ad follows, and cleared only by
     * consumeClickPending.
     */
    private boolean clickPending;
    /**
     * Created lazily by getClickListener; while it is still null, updateChargeMode treats the
     * views as not yet wired.
     */
    private View.OnClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_charging;
    }

    @Override
    protected void initViews(View contentView) {
        SimpleDraweeView gradient = contentView.findViewById(R.id.iv_gradient);
        SimpleDraweeView process = contentView.findViewById(R.id.iv_charging_process);
        chargeModeText = contentView.findViewById(R.id.tvChargeMode);
        slowContainer = contentView.findViewById(R.id.flSlowContainer);
        shimmerLayout = contentView.findViewById(R.id.llShimmer);
        slowBgImage = contentView.findViewById(R.id.ivChargeSlowBg);
        slowBgCover = contentView.findViewById(R.id.ivChargeSlowBgCover);
        quickChargeText = contentView.findViewById(R.id.tvChargeQuick);
        slowChargeText = contentView.findViewById(R.id.tvChargeSlow);
        iconContainer = contentView.findViewById(R.id.llChargingIconContainer);
        chargingIcon = contentView.findViewById(R.id.iv_charging_icon2);
        slowBgImage.setImageURI("http://static.images.example/image/2021/01/20/6007a11ac00cc.png");
        slowBgCover.setImageURI("http://static.images.example/image/2021/01/20/6007a80a54054.png");
        gradient.setImageURI("http://static.images.example/image/2020/12/16/5fd9b421346bf.png");
        process.setImageURI("http://static.images.example/image/2020/12/16/5fd9b4338c8ce.png");
        // The ViewModel is scoped to this fragment and built with the application factory, so
        // getActivity() must be non-null here.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(ChargingViewModel.class);
        observeTime();
        observeChargingData();
        loadChargeTransAd();
        reportPageShow();
    }

    protected void reportPageShow() {
        ReportUtil.create(4050).put("action", "3").report();
    }

    /**
     * Three looped animations run together: a scale on the gradient, a rotation on the progress
     * ring and a half scale on the icon container.
     */
    private void startChargingAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_charging);
        View gradient = rootView.findViewById(R.id.iv_gradient);
        gradient.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_charging);
        View chargingProcess = rootView.findViewById(R.id.iv_charging_process);
        chargingProcess.startAnimation(anim2);

        Animation icon = AnimationUtils.loadAnimation(getContext(), R.anim.scale_half_charging);
        iconContainer.startAnimation(icon);
    }

    /**
     * Clearing the animations returns each view to its untransformed state.
     */
    private void stopChargingAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        View gradient = rootView.findViewById(R.id.iv_gradient);
        gradient.clearAnimation();
        View chargingProcess = rootView.findViewById(R.id.iv_charging_process);
        chargingProcess.clearAnimation();
        iconContainer.clearAnimation();
    }

    private void observeChargingData() {
        viewModel.chargingLiveData.observe(this, new Observer<ChargingModel>() {
            @Override
            public void onChanged(@Nullable ChargingModel chargingModel) {
                // Views are looked up on each emission rather than cached.
                TextView percentTextView = rootView.findViewById(R.id.tv_percent);
                percentTextView.setText(chargingModel.batteryLevel);
                TextView timeTextView = rootView.findViewById(R.id.tv_remaining_time);
                timeTextView.setText(chargingModel.statusText);
                if (chargingModel.isCharging) {
                    startChargingAnimation();
                } else {
                    stopChargingAnimation();
                }
                // A fully charged model is shown as quick mode. For example, the first update has
                // isFullyCharged false, so mode 0 differs from -1 and the slow layout is shown.
                // Later updates stay at 0 and skip the layout work. After a reward,
                // markFullyCharged yields 1 and the quick layout is shown once.
                int chargeMode = chargingModel.isFullyCharged ? 1 : 0;
                if (lastChargeMode != chargeMode) {
                    updateChargeMode(chargeMode == 1);
                }
                lastChargeMode = chargeMode;
            }
        });
    }

    /**
     * Only reached when the mode actually changes, so the report event and the shimmer start fire
     * once per switch into slow mode.
     */
    private void updateChargeMode(boolean isQuick) {
        if (!isQuick) {
            shimmerLayout.startShimmer();
            slowContainer.setVisibility(View.VISIBLE);
            chargeModeText.setText("慢充模式");
            quickChargeText.setVisibility(View.GONE);
            ReportUtil.create(4063).put("action", "3").report();
            chargingIcon.setVisibility(View.GONE);
        } else {
            shimmerLayout.stopShimmer();
            slowContainer.setVisibility(View.GONE);
            chargeModeText.setText("快充中");
            quickChargeText.setVisibility(View.VISIBLE);
            chargingIcon.setVisibility(View.VISIBLE);
            // Clearing first restarts the icon scale from the beginning, even if
            // startChargingAnimation already began it; the animating flag is left unchanged.
            iconContainer.clearAnimation();
            Animation icon = AnimationUtils.loadAnimation(getContext(), R.anim.scale_half_charging);
            iconContainer.startAnimation(icon);
        }
        // The first call to getClickListener assigns the field, so the three views get the shared
        // listener only on the first mode change.
        if (null == clickListener) {
            slowBgImage.setOnClickListener(getClickListener());
            quickChargeText.setOnClickListener(getClickListener());
            slowChargeText.setOnClickListener(getClickListener());
        }
    }

    private View.OnClickListener getClickListener() {
        if (null == clickListener) {
            clickListener = v -> {
                clickPending = true;
                // A reward ad is offered only when the current model exists and is not fully
                // charged; in every other case, including no value yet, the user sees a toast
                // saying quick mode is already on.
                if (viewModel != null && viewModel.chargingLiveData != null && viewModel.chargingLiveData.getValue() != null && !viewModel.chargingLiveData.getValue().isFullyCharged) {
                    showRewardAd();
                } else {
                    ToastUtils.showShort("已经处于快充模式");
                }
            };
        }
        return clickListener;
    }

    private void showRewardAd() {
        // Rapid repeat taps return early, so no report is sent and adLoading stays unchanged.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        ReportUtil.create(4063).put("action", "4").report();
        // This stays true until a close or error callback arrives, so consumeClickPending keeps
        // reporting activity while the ad is up.
        adLoading = true;
        AdManager2.getInstance().showRewardAd(getActivity(), AdConstants.AdPlot.REWARD_CHARGE_QUICK, new OnRewardAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(boolean isRewarded) {
                adLoading = false;
                if (isRewarded) {
                    // The view model is marked before routing, so this page will already show
                    // quick mode when the user comes back.
                    onQuickChargeUnlocked();
                    if (ContextUtil.getContext() != null) {
                        Router.build("qkan://app/weather_activity_charging").go(ContextUtil.getContext());
                    }
                } else {
                    ToastUtils.showShort("快充失败了");
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdLoadError() {
                adLoading = false;
            }

            // This no-argument close variant carries no @Override; it also clears the loading
            // flag.
            public void onAdClose() {
                adLoading = false;
            }

            @Override
            public void onAdVideoComplete() {

            }

            @Override
            public void onAdSkip() {

            }
        });
    }

    private void onQuickChargeUnlocked() {
        if (viewModel != null) {
            viewModel.markFullyCharged();
        }
    }

    private void observeTime() {
        viewModel.currentTimeLiveData.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long ts) {
                // The emitted timestamp is ignored, and the displayed time and date always come
                // from the device clock at delivery.
                long now = System.currentTimeMillis();
                TextView textView = rootView.findViewById(R.id.tv_time);
                textView.setText(TimeUtil.getHM(new Date(now)));
                TextView datetextView = rootView.findViewById(R.id.tv_date);

                // Month and day in the given pattern, followed by a weekday label.
                datetextView.setText(DateAndTimeUtils.formatTime(now, "MM月dd日") + " " + DateAndTimeUtils.getWeekDay(now));
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean invokeByParent) {
        super.onVisibilityChanged(isVisible, invokeByParent);
        // Both tickers are started on every visibility change, including when the page becomes
        // hidden; repeat calls rely on the view model's start methods.
        viewModel.startTimeTicker();
        viewModel.startChargingMonitor();
    }

    private void loadChargeTransAd() {
        // Fills the ads container with the charge-transition placement; the view must implement
        // IAdView, or the cast throws.
        AdManager2.getInstance().loadAd(AdConstants.AdPlot.CHARGE_TRANS_AD, (IAdView) rootView.findViewById(R.id.vg_ads));
    }

    @Override
    protected boolean shouldUseLazyLoad() {
        return true;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads and resets the tap flag in one call, but leaves adLoading alone. For example, after
     * one tap and a closed ad, the first call returns true and the second returns false.
     */
    public boolean consumeClickPending() {
        boolean pending = clickPending;
        clickPending = false;
        return pending || adLoading;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockScreenPageShow(WeatherChargingEventModel model) {
        // Only events marked as posted from the lock screen trigger navigation, delayed 500 ms
        // through the root view's handler.
        if (rootView != null && model != null && model.isPostFromLockScreen) {
            rootView.postDelayed(() -> Router.build("qkan://app/weather_activity_charging").go(ContextUtil.getContext()), 500);
        }
    }
}
