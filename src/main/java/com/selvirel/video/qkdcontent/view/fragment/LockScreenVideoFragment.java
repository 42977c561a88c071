/*
 * Runs a lock-screen page: a collapsing header with clock, date, weather, battery and charge-task
 * status, an hourly coin button, an ad slot and optional bubbles, above a child content fragment.
 * initData registers the battery receiver, caches the date strings and computes bubbleEnabled.
 * initView reads bubbleEnabled, so its result depends on initData having run first; it then builds
 * the child fragment, starts the clock, loads the ad, reads the battery and attaches the app-bar,
 * countdown and charge listeners. Each app-bar offset change feeds applyCollapseProgress, which
 * interpolates the header layout and decides when the ad area may be shown. The battery row is
 * written from two paths, the battery broadcast and the ChargeTaskManager callback, and
 * onDestroyView and onDestroy undo what these set up.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.weather.WeatherEvent;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.sdk.weather.model.WeatherBgViewModel;
import com.selvirel.sdk.weather.model.WeatherCityInfo;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.spi.IWeatherServiceProvider;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.newsfeed.view.Fragment.NewsFeedFragment;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnLoadAdListener;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.coin.ChargeTaskManager;
import com.selvirel.video.qkdbase.manager.coin.HourTaskManager;
import com.selvirel.video.qkdbase.util.AppBarStateChangeListener;
import com.selvirel.video.qkdbase.util.ChangeSizeManager;
import com.selvirel.video.qkdbase.util.LockScreenBubbleManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.LockScreenBubbleLayout;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.utils.WeatherPushUtils;
import com.selvirel.video.weather.view.IWeatherView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Implements IWeatherView, but the weather text shown on screen is written by onEvent from
 * WeatherEvent posts, while showWeather only returns early.
 */
public class LockScreenVideoFragment extends BaseFragment implements IWeatherView {
    public static final String TAG = "LockScreenVideoFragment";
    /**
     * Argument key for the serialized CityModel read in setArguments; setupNewsContainer forwards
     * the model to the news feed under the same literal "city".
     */
    public static final String CITY_KEY = "city";

    /**
     * Maps a battery percentage and charging flag to one of six icon buckets, each with a charging
     * and a plain variant. For example, level 50 falls in the 40 to 59 branch and gives the 40
     * icon, level 94 gives the 80 icon, and level 95 reaches the final else and gives the 100
     * icon. Every branch overwrites the starting value, so the 60 default never survives.
     */
    private int batteryIconRes(boolean isCharging, int level) {
        int batteryIcon = isCharging ? R.drawable.bat_charging_60 : R.drawable.bat_electricity_60;
        // Catches zero and any negative level, as well as 1 to 20.
        if (level <= 20) {
            batteryIcon = isCharging ?
                    R.drawable.bat_charging_0 : R.drawable.bat_electricity_0;
        } else if (level > 20 && level < 40) {
            batteryIcon = isCharging ?
                    R.drawable.bat_charging_20 : R.drawable.bat_electricity_20;
        } else if (level >= 40 && level < 60) {
            batteryIcon = isCharging ?
                    R.drawable.bat_charging_40 : R.drawable.bat_electricity_40;
        }  else if (level >= 60 && level < 80) {
            batteryIcon = isCharging ?
                    R.drawable.bat_charging_60 : R.drawable.bat_electricity_60;
        } else if (level >= 80 && level < 95) {
                batteryIcon = isCharging ?
                        R.drawable.bat_charging_80 : R.drawable.bat_electricity_80;
        } else {
            // Covers level 95 and anything above, including values past 100.
            batteryIcon = isCharging ?
                    R.drawable.bat_charging_100 : R.drawable.bat_electricity_100;
        }
        return batteryIcon;
    }

    @BindView(R2.id.ad_view)
    AdPersonalLayout mAdView;
    @BindView(R2.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.sdv_bg)
    SimpleDraweeView mSdvBg;
    @BindView(R2.id.coordinatorlayout)
    CollapsingToolbarLayout mCoordinatorlayout;

    @BindView(R2.id.iv_home)
    ImageView mIvHome;
    @BindView(R2.id.tv_home)
    TextView mTvHome;

    @BindView(R2.id.tv_battery_status)
    TextView mTvBatteryStatus;
    @BindView(R2.id.iv_battery_status)
    ImageView mIvBatteryStatus;

    @BindView(R2.id.fl_benefit)
    FrameLayout mFlBenefit;
    @BindView(R2.id.tv_benefit_content)
    TextView mTvBenefitContent;
    @BindView(R2.id.iv_benefit_status)
    ImageView mIvBenefitStatus;
    @BindView(R2.id.tv_benefit_status)
    TextView mTvBenefitStatus;
    @BindView(R2.id.tv_time)
    TextView mTvTime;
    @BindView(R2.id.tv_date)
    TextView mTvDate;
    @BindView(R2.id.tv_description)
    TextView mTvDescription;
    @BindView(R2.id.tv_temperature)
    TextView mTvTemperature;

    @BindView(R2.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R2.id.tv_battery_benefit)
    TextView mTvBatteryBenefit;
    @BindView(R2.id.newsContainer)
    FrameLayout mNewsContainer;
    @BindView(R2.id.rl_main)
    RelativeLayout mRlMain;
    @BindView(R2.id.fl_ad_container)
    FrameLayout mFlAdContainer;
    @BindView(R2.id.lsbl_bubble)
    LockScreenBubbleLayout mLsblBubble;

    /**
     * Cached by ensureLayoutParams and changed in place on every collapse update, so the same
     * objects are set back on their views each frame instead of being rebuilt.
     */
    private RelativeLayout.LayoutParams topLayoutParams;
    private RelativeLayout.LayoutParams timeLayoutParams;
    private RelativeLayout.LayoutParams dateLayoutParams;
    private RelativeLayout.LayoutParams batteryStatusLayoutParams;
    private RelativeLayout.LayoutParams batteryBenefitLayoutParams;
    private RelativeLayout.LayoutParams benefitLayoutParams;
    private RelativeLayout.LayoutParams benefitContentLayoutParams;

    /**
     * Drives the one-second clock refresh in updateClock; onDestroyView clears and nulls it to
     * stop the loop.
     */
    private WeakHandler clockHandler;
    /**
     * Holds only the delayed showAdArea post from applyCollapseProgress, so clearing all of its
     * messages cancels just that pending call.
     */
    private WeakHandler delayHandler;
    private WeatherAppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    private AppBarLayout.Behavior behavior;

    private String simpleDate;
    private String fullDate;

    /**
     * Last battery status and level applied; both start at 0, so a first reading of status 0 and
     * level 0 is treated as unchanged and skipped.
     */
    private int lastStatus;
    private int lastLevel;
    private HourTaskManager.CountDownListener countDownListener;
    private HourTaskManager hourTaskManager;

    private ChargeTaskManager chargeTaskManager;
    private ChargeTaskManager.ChargeListener chargeListener;

    /**
     * Request code matched in onRequestPermissionsResult to open the camera once permissions come
     * back.
     */
    private final int CAMERA_REQUEST_CODE = 9998;
    /**
     * Header heights in dp: tall when bubbles are shown with the ad, medium for the ad alone, and
     * short before any ad is shown.
     */
    private final int TALL_HEIGHT_DP = 600;
    private final int MEDIUM_HEIGHT_DP = 450;
    private final int SHORT_HEIGHT_DP = 210;


    /**
     * Records whether batteryReceiver is registered, so initData registers it at most once and
     * onDestroy unregisters it only when needed.
     */
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Expanded header height in dp used by applyCollapseProgress; showAdArea raises it to 600 or
     * 450.
     */
    private int currentHeight = SHORT_HEIGHT_DP;
    /**
     * Last collapse ratio from the app bar; -1 means no offset has been reported yet, which keeps
     * showAdArea from acting before the first callback.
     */
    private float heightRatio = -1;
    private WeatherBgViewModel bgViewModel;
    private CityModel cityModel;

    /**
     * Passes the bundle through setArguments, so cityModel is filled before setupNewsContainer
     * reads it.
     */
    public static LockScreenVideoFragment newInstance(Bundle bundle) {
        LockScreenVideoFragment fragment = new LockScreenVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps cityModel in step with the arguments each time they are set; a null bundle leaves the
     * previous model in place.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            cityModel = (CityModel) args.getSerializable(CITY_KEY);
        }
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_screen_weather;
    }

    @Override
    protected void initView(View view) {
        // Created only once, so a repeated initView keeps the same handler and its pending ad
        // post.
        if (delayHandler == null) {
            delayHandler = new WeakHandler();
        }
        ((BaseActivity) getActivity()).setFeatureEnabled(false);
        // Uses bubbleEnabled as computed in initData; if that has not run yet the field is still
        // false and the bubble stays hidden.
        mLsblBubble.setVisibility(bubbleEnabled ? View.VISIBLE : View.GONE);
        mCoordinatorlayout.setCollapsedTitleTextColor(ResourcesUtils.getColor(R.color.color_fefffb));
        mCoordinatorlayout.setExpandedTitleColor(ResourcesUtils.getColor(R.color.color_fefffb));
        setupNewsContainer();
        // Shows the time at once and starts the self-rescheduling one-second tick.
        updateClock();
        loadAd();
        readBatteryStatus();
        // Only the ratio callback matters here: each change is stored in heightRatio and applied
        // to the header layout.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
            }

            @Override
            public void onHeightRatioChanged(float percent) {
                // The app bar can report offsets after the bound views are gone, so the update is
                // dropped in that case.
                if (mTvTime == null || mTvDate == null || mTvBatteryStatus == null) {
                    return;
                }
                DebugLoggerHelper.log("--onHeightRatioChanged--" + percent);
                heightRatio = percent;
                applyCollapseProgress(percent);
            }
        });

        // Kept in a field so the countdown listener added below can be removed later.
        hourTaskManager = CoinTaskManager.getInstance().getHourTaskManager();
        // The coin button appears only when the hour task is enabled and the coin task model has
        // at least one hour task.
        if (HourTaskManager.isEnabled() && !HourTaskManager.isTaskListEmpty(CoinTaskManager.getInstance().getCoinTasksModel())) {
            mFlBenefit.setVisibility(View.VISIBLE);
            mTvBenefitContent.setVisibility(View.VISIBLE);
            // Two button states: collectable shows the first hour task's coin amount on a selected
            // red background, otherwise a countdown on an unselected background.
            if (hourTaskManager.canReceive()) {
                // coins can be collected now
                mIvBenefitStatus.setVisibility(View.GONE);
                mTvBenefitStatus.setVisibility(View.VISIBLE);
                // Reads index 0 of the hour task list, which the isTaskListEmpty check above
                // guards for this branch.
                mTvBenefitStatus.setText(CoinTaskManager.getInstance().getCoinTasksModel().getHourTasks().get(0).getCoin() + "");
                mTvBenefitContent.setBackgroundResource(R.drawable.bg_red_selected_50dp);
                mTvBenefitContent.setTextColor(ResourcesUtils.getColor(R.color.color_FFFEBF));
                mTvBenefitContent.setText("领金币");
            } else {
                mIvBenefitStatus.setVisibility(View.VISIBLE);
                mTvBenefitStatus.setVisibility(View.GONE);
                mTvBenefitContent.setBackgroundResource(R.drawable.bg_red_unselected_50dp);
                mTvBenefitContent.setTextColor(ResourcesUtils.getColor(R.color.white));
                mTvBenefitContent.setText(DateAndTimeUtils.getInstance().formatCountDown(CoinTaskManager.getInstance().getHourTaskManager().getRemainingTime()));
            }
            // Exposure is reported through HandleActionManager as action "0" when the button is
            // shown and "1" when it is hidden, both from "2".
            HandleActionManager.getInstance().postAction(new Runnable() {
                @Override
                public void run() {
                    ReportUtil.reportHourCoin(ReportInfo.newInstance().setAction("0").setFrom("2"));
                }
            });
        } else {
            mFlBenefit.setVisibility(View.GONE);
            mTvBenefitContent.setVisibility(View.GONE);
            HandleActionManager.getInstance().postAction(new Runnable() {
                @Override
                public void run() {
                    ReportUtil.reportHourCoin(ReportInfo.newInstance().setAction("1").setFrom("2"));
                }
            });
        }

        // Keeps the button in step with the hour task timer: each tick shows the countdown, and
        // finish switches to the collectable state.
        countDownListener = new HourTaskManager.CountDownListener() {
            @Override
            public void onTick(long time) {
                if (mIvBenefitStatus == null || mTvBatteryStatus == null || mTvBenefitContent == null) {
                    return;
                }
                mIvBenefitStatus.setVisibility(View.VISIBLE);
                mTvBenefitStatus.setVisibility(View.GONE);
                mTvBenefitContent.setBackgroundResource(R.drawable.bg_red_unselected_50dp);
                mTvBenefitContent.setTextColor(ResourcesUtils.getColor(R.color.white));
                // Text comes from the manager's remaining time rather than the tick argument,
                // matching the text initView sets.
                mTvBenefitContent.setText(DateAndTimeUtils.getInstance().formatCountDown(CoinTaskManager.getInstance().getHourTaskManager().getRemainingTime()));
            }

            @Override
            public void onFinish() {
                if (mIvBenefitStatus == null || mTvBenefitStatus == null || mTvBenefitStatus == null || mTvBenefitContent == null) {
                    return;
                }
                mIvBenefitStatus.setVisibility(View.GONE);
                mTvBenefitStatus.setVisibility(View.VISIBLE);
                // Shows the coin amount of the first hour task, as in the collectable branch of
                // initView.
                mTvBenefitStatus.setText(CoinTaskManager.getInstance().getCoinTasksModel().getHourTasks().get(0).getCoin() + "");
                mTvBenefitContent.setBackgroundResource(R.drawable.bg_red_selected_50dp);
                mTvBenefitContent.setTextColor(ResourcesUtils.getColor(R.color.color_FFFEBF));
                mTvBenefitContent.setText("领金币");
            }
        };
        hourTaskManager.addCountDownListener(countDownListener);

        // Created only once per fragment instance, so a repeated initView does not register a
        // second listener.
        if (chargeListener == null) {
            chargeListener = new ChargeTaskManager.ChargeListener() {
                @Override
                public void onCharge(boolean isCharging, int level, int status, int coin, boolean inBlackList, boolean enable, int taskState, long currCharge, long duration) {
                    if (mIvBatteryStatus == null || mTvBatteryBenefit == null) {
                        return;
                    }
                    if (AbTestManager.getInstance().isChargeTaskEnabled()) {
                        mIvBatteryStatus.setImageResource(batteryIconRes(isCharging, level));
                        if (taskState == 3) {
                            mTvBatteryStatus.setText("免充电赚钱中");
                            mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                            mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                            mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                            mTvBatteryBenefit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coin_small, 0, 0, 0);
                            mTvBatteryBenefit.setVisibility(View.VISIBLE);
                        } else if (taskState == 4) {
                            mTvBatteryStatus.setText("待视察后开始收益");
                            mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                            mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                            mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.white));
                            mTvBatteryBenefit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coin_small_grey, 0, 0, 0);
                            mTvBatteryBenefit.setVisibility(View.VISIBLE);
                        } else {
                            // Nested choice: enable and logged in gives the earning label, enable
                            // and not logged in gives the enable-prompt label, and not enable
                            // gives the battery-care label.
                            mTvBatteryStatus.setText(enable ? AccountUtil.getInstance().isLogin() ? "充电赚钱中" :"开启充电赚钱" : "电池养护中");
                            mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                            mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                            mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                            // The reward stays visible only when the task is enabled and the user
                            // is logged in.
                            mTvBatteryBenefit.setVisibility(enable && AccountUtil.getInstance().isLogin() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        mTvBatteryStatus.setText(enable ? "充电中" : "电池养护中");
                        mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                        mTvBatteryBenefit.setVisibility(View.GONE);
                    }
                    // && binds tighter than ||, so a report fires when charging with the reward
                    // hidden, or when not charging with the reward shown.
                    if (isCharging && mTvBatteryBenefit.getVisibility() == View.GONE || !isCharging && mTvBatteryBenefit.getVisibility() == View.VISIBLE) {
                        ReportUtil.reportCharge(ReportInfo.newInstance().setAction(isCharging ? "0" : "1").setFrom("0"));
                    }
                }
            };
            if (chargeTaskManager == null) {
                chargeTaskManager = CoinTaskManager.getInstance().getChargeTaskManager();
            }
            // Registration depends on the same test flag that onDestroy checks before removing the
            // listener.
            if (AbTestManager.getInstance().isChargeTaskEnabled()) {
                chargeTaskManager.addChargeListener(chargeListener);
            }
        }
        // Large-size mode raises the reward, date and description texts by 2 or 4 dp.
        if (ChangeSizeManager.getInstance().isLargeSizeEnabled()) {
            mTvBatteryBenefit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            mTvBatteryBenefit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        initWeatherBg();
    }

    private void initWeatherBg() {
        // The observer is tied to this fragment's lifecycle; a null model or a missing view skips
        // loading the background image.
        bgViewModel = WeatherBgViewModel.getViewModel(this);
        bgViewModel.getBgLiveData().observe(this, model -> {
            if (mSdvBg != null && model != null) {
                LoadImageUtil.loadImage(mSdvBg, model.getImg());
            }
        });
    }

    /**
     * Fetches all seven layout params the first time any one is missing, so applyCollapseProgress
     * can change them without repeated lookups.
     */
    private void ensureLayoutParams() {
        if (topLayoutParams == null || timeLayoutParams == null || dateLayoutParams == null
                || batteryBenefitLayoutParams == null || batteryStatusLayoutParams == null
                || benefitLayoutParams == null || benefitContentLayoutParams == null) {
            topLayoutParams = (RelativeLayout.LayoutParams) mRlTop.getLayoutParams();
            timeLayoutParams = (RelativeLayout.LayoutParams) mTvTime.getLayoutParams();
            dateLayoutParams = (RelativeLayout.LayoutParams) mTvDate.getLayoutParams();
            batteryBenefitLayoutParams = (RelativeLayout.LayoutParams) mTvBatteryBenefit.getLayoutParams();
            batteryStatusLayoutParams = (RelativeLayout.LayoutParams) mTvBatteryStatus.getLayoutParams();
            benefitLayoutParams = (RelativeLayout.LayoutParams) mFlBenefit.getLayoutParams();
            benefitContentLayoutParams = (RelativeLayout.LayoutParams) mTvBenefitContent.getLayoutParams();
        }
    }


    /**
     * Interpolates every header element linearly between expanded (0) and collapsed (1). At
     * currentHeight 450 and progress 0.5 the header height is 450 - 380 * 0.5 = 260 dp; at
     * progress 1 it is 70 dp. The time text shrinks from 56 to 24 px-equivalent dp and its margins
     * move from (40, 80) to (10, 33).
     */
    private void applyCollapseProgress(float collapseProgress) {
        ensureLayoutParams();
        // Depends on ensureLayoutParams having filled topLayoutParams; setting height here has
        // effect through the later layout requests on the same params object.
        topLayoutParams.height = ScreenUtil.dp2px(currentHeight - (currentHeight - 70) * collapseProgress);
        timeLayoutParams.setMargins(ScreenUtil.dp2px(40 - 30 * collapseProgress), ScreenUtil.dp2px(80 - 47 * collapseProgress), 0, 0);
        mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(56 - 32 * collapseProgress));
        mTvTime.setLayoutParams(timeLayoutParams);
        // The date slides right and up from (40, 160) to (75, 38) dp as the header collapses.
        dateLayoutParams.setMargins(ScreenUtil.dp2px(40 + 35 * collapseProgress), ScreenUtil.dp2px(160 - 122 * collapseProgress), 0, 0);
        mTvDate.setLayoutParams(dateLayoutParams);
        // The shorter date is shown below half collapse and the full date from 0.5 upward, so the
        // switch happens once midway.
        if (collapseProgress >= 0.5f) {
            mTvDate.setText(fullDate);
        } else {
            mTvDate.setText(simpleDate);
        }
        // Adding the same rule on each call just sets it again, keeping the battery texts
        // right-aligned.
        batteryBenefitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        batteryBenefitLayoutParams.setMargins(0, ScreenUtil.dp2px(42 + 8 * collapseProgress), ScreenUtil.dp2px(60.0F), 0);
        batteryStatusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With the reward visible the status moves left of it, with the right margin going from
        // 130 to 60 dp; without it the status sits at the reward's position.
        if (mTvBatteryBenefit.getVisibility() == View.VISIBLE) {
            batteryStatusLayoutParams.setMargins(0, ScreenUtil.dp2px(42 - 8 * collapseProgress), ScreenUtil.dp2px(130 - 70 * collapseProgress), 0);
        } else {
            batteryStatusLayoutParams.setMargins(0, ScreenUtil.dp2px(42.0F), ScreenUtil.dp2px(60.0F), 0);
        }
        // The coin circle shrinks from 36 to 30 dp while moving right from 42 to 142 dp.
        benefitLayoutParams.height = ScreenUtil.dp2px(36 - 6 * collapseProgress);
        benefitLayoutParams.width = ScreenUtil.dp2px(36 - 6 * collapseProgress);
        mTvBenefitStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 - 3 * collapseProgress);
        benefitLayoutParams.setMargins(ScreenUtil.dp2px(42 + 100 * collapseProgress), ScreenUtil.dp2px(30 + 5 * collapseProgress), 0, 0);
        mFlBenefit.setLayoutParams(benefitLayoutParams);
        benefitContentLayoutParams.setMargins(ScreenUtil.dp2px(35 + 125 * collapseProgress), ScreenUtil.dp2px(53 - 13 * collapseProgress), 0, 0);
        mTvBenefitContent.setLayoutParams(benefitContentLayoutParams);
        // Only at full collapse does the coin circle go above the button text; at any lower ratio
        // the text stays on top.
        if (collapseProgress >= 1) {
            mFlBenefit.bringToFront();
        } else {
            mTvBenefitContent.bringToFront();
        }
        mTvTemperature.setAlpha(1 - collapseProgress);
        mTvDescription.setAlpha(1 - collapseProgress);
        // The ad fades 1.8 times faster than the ratio and is clamped to 0..1, reaching zero near
        // 0.556; the bubble fades twice as fast and is gone at 0.5.
        mFlAdContainer.setAlpha(Math.min(1, Math.max(0, 1 - 1.8f * collapseProgress)));
        mLsblBubble.setAlpha(Math.min(1, Math.max(0, 1 - 2f * collapseProgress)));
        // Once the ad has loaded but the header has not been enlarged, any movement cancels the
        // pending enlargement and a return to fully expanded schedules it again after 800 ms.
        if (adLoaded && !layoutAdjusted) {
            if (collapseProgress != 0) {
                delayHandler.removeCallbacksAndMessages(null);
            } else {
                delayHandler.postDelayed(this::showAdArea, 800);
            }
        }
    }

    /**
     * Registering a null receiver for the battery action returns the current sticky battery intent
     * without keeping a registration; any failure, including a null result, is caught and reported
     * to Bugly.
     */
    private void readBatteryStatus() {
        try {
            // 获取电池状态
            Intent intent = mContext.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            updateBatteryStatus(currentStatus, currentLevel);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Receives battery changes after initData registers it and passes status and level through the
     * same dedupe path as the initial read.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            updateBatteryStatus(status, level);
        }
    };

    /**
     * Full counts as charging, so a full battery on the charger keeps the charging icon and
     * labels.
     */
    private boolean isChargingStatus(int currentStatus) {
        return currentStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                currentStatus == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Rewrites the battery row only when status or level differs from the last applied values,
     * then stores them. Unlike onCharge it decides the label and reward from the charging state
     * instead of the manager's enable flag.
     */
    private void updateBatteryStatus(int currentStatus, int currentLevel) {
        if (currentStatus != lastStatus || currentLevel != lastLevel) {
            if (chargeTaskManager == null) {
                chargeTaskManager = CoinTaskManager.getInstance().getChargeTaskManager();
            }
            boolean isCharging = isChargingStatus(currentStatus);
            // Only the icon view is checked; the text views are assumed to be bound with it.
            if (mIvBatteryStatus != null) {
                mIvBatteryStatus.setImageResource(batteryIconRes(isCharging, currentLevel));
                if (AbTestManager.getInstance().isChargeTaskEnabled()) {
                    // The task state is read fresh from the manager each time rather than taken
                    // from a callback.
                    int taskState = CoinTaskManager.getInstance().getChargeTaskManager().getTaskState();
                    if (taskState == 3) {
                        mTvBatteryStatus.setText("免充电赚钱中");
                        mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                        mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                        mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                        mTvBatteryBenefit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coin_small, 0, 0, 0);
                        mTvBatteryBenefit.setVisibility(View.VISIBLE);
                    } else if (taskState == 4) {
                        mTvBatteryStatus.setText("待视察后开始收益");
                        mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                        mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                        mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.white));
                        mTvBatteryBenefit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coin_small_grey, 0, 0, 0);
                        mTvBatteryBenefit.setVisibility(View.VISIBLE);
                    } else {
                        mTvBatteryStatus.setText(isCharging ? AccountUtil.getInstance().isLogin() ? "充电赚钱中" :"开启充电赚钱" : "电池养护中");
                        mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                        mTvBatteryBenefit.setText("+" + chargeTaskManager.getRewardCoin());
                        mTvBatteryBenefit.setTextColor(ResourcesUtils.getColor(R.color.color_ffd156));
                        // The reward shows only when charging and logged in.
                        mTvBatteryBenefit.setVisibility(isCharging && AccountUtil.getInstance().isLogin() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    mTvBatteryStatus.setText(isCharging ? "充电中" : "电池养护中");
                    mTvBatteryStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
                    mTvBatteryBenefit.setVisibility(View.GONE);
                }
                // Same report rule as onCharge: a mismatch between charging and reward visibility
                // reports action "0" or "1" from "0".
                if (isCharging && mTvBatteryBenefit.getVisibility() == View.GONE ||
                        !isCharging && mTvBatteryBenefit.getVisibility() == View.VISIBLE) {
                    ReportUtil.reportCharge(ReportInfo.newInstance().setAction(isCharging ? "0" : "1").setFrom("0"));
                }
            }
            // Stored even when the views are null, so the same reading will not be applied later.
            lastStatus = currentStatus;
            lastLevel = currentLevel;
        }
    }

    /**
     * Set in initData when the bubble list is non-empty and the bubble test is on; it controls
     * bubble visibility and which expanded height showAdArea picks.
     */
    private boolean bubbleEnabled;

    /**
     * Replaces whatever sits in the news container with a new child in one transaction. Page type
     * 0 builds a news feed through the router with the city, the lock-screen weather source and
     * recommendations off; any other type builds a video content fragment for a fixed channel.
     */
    private void setupNewsContainer() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.newsContainer);
        // Removing the old child in the same transaction keeps a repeated call from stacking two
        // children in the container.
        if (current != null && current.isAdded()) {
            ft.remove(current);
        }
        BaseFragment fragment;
        if (AbTestManager.getInstance().getLockScreenPageType() == 0) {
            Bundle data = new Bundle();
            if (cityModel != null) {
                data.putSerializable("city", cityModel);
            }
            data.putSerializable("extra_weather_page", BaseConstants.WeatherFrom.WEATHER_LOCK_SCREEN);
            data.putSerializable("extra_news_feed_show_recommend", false);
            NewsFeedFragment tempFragment = (NewsFeedFragment) Router.build("qkan://app/fragment/news_feed_fragment")
                    .with(data)
                    .getFragment(getContext());
            // Auto-load is turned off on the feed right after creation.
            tempFragment.setAutoLoadEnabled(false);
            fragment = tempFragment;
        } else {
            ChannelModel model = new ChannelModel();
            model.setId(255);
            model.setTitle("锁屏页面");
            fragment = LockScreenVideoContentFragment.newInstance(model);
        }

        // Runs the transaction at once, even after state has been saved, so the child exists when
        // this method returns.
        ft.add(R.id.newsContainer, fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onFragmentShow() {
        requestWeatherRefresh();
        if (bubbleEnabled) {
            mLsblBubble.setActivity(mActivityRef.get());
        }
    }

    private void requestWeatherRefresh() {
        IWeatherServiceProvider weatherProvider = QKServiceManager.get(IWeatherServiceProvider.class);
        // With no current city info nothing is requested.
        WeatherCityInfo info = weatherProvider.getCurrentCityInfo();
        if (info != null) {
            WeatherRepository.getInstance().requestWeather(info.getDistrictCode());
        }
    }

    @Override
    public void showWeather(String code, @Nullable WeatherInfo weatherInfo) {
        if (weatherInfo == null) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WeatherEvent weatherEvent) {
        if (weatherEvent.success) {
            WeatherInfo weatherInfo = (WeatherInfo) weatherEvent.data;
            if (mSdvBg == null || mTvDate == null) {
                return;
            }
            if (weatherInfo != null) {
                bgViewModel.updateBgWithoutCustom(weatherInfo);
                // Always writes the short date here; applyCollapseProgress will switch to the full
                // date on the next offset at 0.5 or more.
                mTvDate.setText(TimeStampUtils.getInstance().getSimpleDate());
                mTvTemperature.setText(weatherInfo.getNow().getTemperatureDesc());
                mTvDescription.setText(weatherInfo.getNow().getText() + " | " + WeatherCityManager.getInstance().getDefaultCity().getDistrict());
                WeatherPushUtils.pushWeatherNotification(weatherInfo);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chargeTaskManager != null && chargeListener != null && AbTestManager.getInstance().isChargeTaskEnabled()) {
            chargeTaskManager.removeChargeListener(chargeListener);
        }
        if (countDownListener != null) {
            CoinTaskManager.getInstance().getHourTaskManager().removeCountDownListener(countDownListener);
        }
        // Unregistering goes through the held activity; any exception, such as a missing activity
        // or an already unregistered receiver, is reported instead of thrown.
        try {
            if (receiverRegistered.get()) {
                if (batteryReceiver != null) {
                    mActivityRef.get().unregisterReceiver(batteryReceiver);
                }
                receiverRegistered.compareAndSet(true, false);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private boolean isPageHidden() {
        // True when the activity is finishing, the fragment is not resumed, or it is not marked
        // visible to the user.
        return getActivity().isFinishing() || !isResumed() || !getUserVisibleHint();
    }

    @Override
    protected void initData() {
        ReportUtil.reportLockScreen(ReportInfo.newInstance().setAction("0"));
        // The flag is written only when still false, so later opens do not rewrite it.
        if (!SpUtil.getBoolean("lock_screen_flag", false)) {
            // 如果没有设置过值
            // 设置成true
            SpUtil.putBoolean("lock_screen_flag", true);
        }
        simpleDate = TimeStampUtils.getInstance().getSimpleDate();
        fullDate = TimeStampUtils.getInstance().getFullDate();
        screenWidth = ScreenUtil.getScreenWidth();
        // Starts app initialization only when the helper exists and reports not being initialized.
        if (AppInitializeHelper.getInstance() != null && !AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        // The atomic flag is set only after a successful registration, so a failed attempt can be
        // retried on a later call.
        if (!receiverRegistered.get()) {
            try {
                mActivityRef.get().registerReceiver(batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                receiverRegistered.compareAndSet(false, true);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        LockScreenBubbleManager.getInstance().setBubbles(AdMenusConfig.getInstance().getLockScreenBubble());
        bubbleEnabled = !ListUtils.isEmpty(LockScreenBubbleManager.getInstance().getBubbles()) && AbTestManager.getInstance().isLockScreenBubbleEnabled();
    }

    /**
     * Shows the current time, then schedules itself again one second later. Clearing the handler
     * first keeps at most one pending tick even when called repeatedly, as initView does.
     */
    private void updateClock() {
        mTvTime.setText(TimeStampUtils.getInstance().getTime());
        if (clockHandler == null) {
            clockHandler = new WeakHandler();
        }
        clockHandler.removeCallbacksAndMessages(null);
        clockHandler.postDelayed(() -> {
            updateClock();
        }, 1000);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clockHandler != null) {
            clockHandler.removeCallbacksAndMessages(null);
            clockHandler = null;
        }
        LockScreenBubbleManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick({R2.id.iv_home, R2.id.tv_home})
    public void onHomeClick(View view) {
        ReportUtil.reportLockScreen(ReportInfo.newInstance().setAction("1").setFrom("1"));
        mActivityRef.get().finish();
    }

    @OnClick({R2.id.tv_battery_status, R2.id.tv_battery_benefit, R2.id.tv_benefit_content, R2.id.fl_benefit})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_battery_status || viewId == R.id.tv_battery_benefit) {
            // A hidden reward makes the battery texts inert, so taps do nothing unless the charge
            // reward is shown.
            if (mTvBatteryBenefit.getVisibility() == View.GONE) {
                return;
            }
            Router.build("qkan://app/charge_task").with("from", 4).go(mActivityRef.get());
            ReportUtil.reportCharge(ReportInfo.newInstance().setAction("2").setFrom("0"));
        } else if (viewId == R.id.tv_benefit_content || viewId == R.id.fl_benefit) {
            // Logged-in users with the hour task enabled and collectable fire action 1001 and
            // close the lock screen; not collectable shows a toast; hour task disabled does
            // nothing. Logged-out users are sent to the login page with the configured default
            // title.
            if (AccountUtil.getInstance().isLogin()) {
                HourTaskManager hourTaskManager = CoinTaskManager.getInstance().getHourTaskManager();
                if (HourTaskManager.isEnabled()) {
                    if (hourTaskManager.canReceive()) {
                        HandleActionManager.getInstance().handleAction(1001, null, null);
                        mActivityRef.get().finish();
                    } else {
                        MsgUtilsWrapper.showToast(mActivityRef.get(), "未到领取时间");
                    }
                }
            } else {
                Router.build("qkan://app/account_login").with("from", "60").with("extra_login_dialog_fragment_title", ColdStartCacheManager.getInstance().getConfig().getStrLoginTitleDefault()).go(this);
            }
            // Only taps on the coin circle itself are reported, as action "2" from "2".
            if (viewId == R.id.fl_benefit) {
                HandleActionManager.getInstance().postAction(new Runnable() {
                    @Override
                    public void run() {
                        ReportUtil.reportHourCoin(ReportInfo.newInstance().setAction("2").setFrom("2"));
                    }
                });
            }
        }
    }

    /**
     * Returns false at the first non-granted entry; an empty array returns true, which is why the
     * caller checks the length first.
     */
    private boolean allGranted(final int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // Opens the camera only if at least one result came back and all are granted;
                // otherwise a toast reports the denial.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    PhoneUtils.openCamera(mActivityRef.get());
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Set by the ad callbacks; together with layoutAdjusted it decides whether
     * applyCollapseProgress schedules showAdArea.
     */
    private boolean adLoaded;
    /**
     * Set once showAdArea has enlarged the header, after which collapse changes stop scheduling
     * it.
     */
    private boolean layoutAdjusted;
    private int screenWidth;

    /**
     * Defers the ad request through postTask and skips it if the fragment is detached or the ad
     * view is unbound. Success marks the ad loaded and tries showAdArea at once; if the header is
     * not fully expanded then, the next zero-ratio callback retries after 800 ms.
     */
    private void loadAd() {
        postTask(() -> {
            if (isDetached() || mAdView == null) {
                return;
            }
            WeatherAdManager.getInstance().
                    loadAd(AdConstants.AdPlot.WEATHER_LOCK_SCREEN, mAdView,
                            new OnLoadAdListener() {
                                @Override
                                public void onLoadFailed(AdConstants.AdPlot plot, int error) {
                                    adLoaded = false;
                                }

                                @Override
                                public void onLoadSuccess(AdConstants.AdPlot plot, int action) {
                                    adLoaded = true;
                                    showAdArea();
                                }
                            });
        });
    }

    /**
     * Acts only when heightRatio is exactly 0, meaning an offset callback has reported the header
     * fully expanded. That callback already ran applyCollapseProgress, so topLayoutParams has been
     * filled by ensureLayoutParams.
     */
    private void showAdArea() {
        if (mAdView == null) {
            return;
        }
        if (heightRatio == 0) {
            mAdView.setVisibility(View.VISIBLE);
            mFlAdContainer.setVisibility(View.VISIBLE);
            // The header grows to 600 dp with bubbles or 450 dp without, and the background image
            // is given the same height so the two stay aligned.
            currentHeight = bubbleEnabled ? TALL_HEIGHT_DP : MEDIUM_HEIGHT_DP;
            topLayoutParams.height = ScreenUtil.dp2px((float) currentHeight);
            mRlTop.setLayoutParams(topLayoutParams);
            CollapsingToolbarLayout.LayoutParams collapseLayoutParams = (CollapsingToolbarLayout.LayoutParams) mSdvBg.getLayoutParams();
            collapseLayoutParams.height = ScreenUtil.dp2px((float) currentHeight);
            mSdvBg.setLayoutParams(collapseLayoutParams);
            mSdvBg.requestLayout();
            mRlMain.requestLayout();
            // Stops applyCollapseProgress from scheduling this method again.
            layoutAdjusted = true;
        }
    }

    @OnClick({R2.id.iv_camera})
    public void onCameraClick(View view) {
    }

    @OnClick({R2.id.iv_phone})
    public void onPhoneClick(View view) {
    }
}
