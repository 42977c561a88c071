/*
 * Keeps a foreground status-bar notification that shows weather details, an optional ad icon and,
 * when charging or privilege conditions hold, a battery panel. Each start intent carries an action
 * id: 5 supplies a new weather model and ad entry, 9 supplies a JSON change payload, and a null
 * intent redraws from the fields already held. Each redraw path refreshes the shared change model,
 * builds a notification through the push helper and posts it in the foreground. It then loads
 * images asynchronously, fills the helper's remote views and reposts under the same id. In battery
 * mode a handler loop redraws every mPeriod seconds, and the status counter gates both that loop
 * and change updates.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.AssistantRemoteConnection;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.manager.coin.ChargeTaskMainProcessDataFetcher;
import com.selvirel.video.qkdbase.manager.coin.HourTaskMainProcessDataFetcher;
import com.selvirel.video.qkdbase.model.PermanentNotificationChangeModel;
import com.selvirel.video.qkdbase.model.WeatherNotifyModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.PushHelperWrapper;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicInteger;

public class PermanentNotificationService extends Service {

    private static final String TAG = "--KALSM--";
    private NotificationManager mNotificationManager;
    /**
     * These hold the most recently built notification and the remote views read from the push
     * helper. Both are replaced on every redraw rather than reused.
     */
    private volatile Notification mNotification;
    private volatile RemoteViews mRemoteView;
    /**
     * Only 0, 3 and 5 are written here. It is 0 before anything is shown, 5 once a notification is
     * posted in the foreground, and 3 from onDestroy. The refresh loop stops at 0 or 3, and action
     * 9 is applied only at 5 or 7.
     */
    private AtomicInteger mPermenentNotificationStatus = new AtomicInteger(0);//记录常驻通知栏的状态 0-未展示 3-已销毁 5-正常展示
    private MyBinder binder;
    private WeakHandler mWeakHandler = new WeakHandler();
    /**
     * The image-load callbacks fill these bitmap fields, and every redraw reads them. A null or
     * invalid bitmap makes the redraw fall back to the launcher icon, or hide the ad view.
     */
    private Bitmap mNotifyAdBitmap;
    private AdMenu mAdMenu;
    private Bitmap mWeatherBitmap;
    /**
     * This snapshot is created lazily and holds the charging, login, battery-visibility,
     * charge-task and privilege flags. initChangeModel refreshes it from the fetchers before each
     * draw decision.
     */
    private PermanentNotificationChangeModel mChangeModel;
    /**
     * Set to true when doRealWork picks the battery refresh path, and to false when it picks the
     * image path.
     */
    private boolean mLastChargingStatus = false;
    /**
     * Seconds between battery-mode redraws after the first one; 60 gives a 60000 ms delay.
     */
    private int mPeriod = 60;
    /**
     * The last weather model received through action 5. A later action 5 without a model keeps it.
     * The null-intent branch and action 9 both redraw from it.
     */
    private WeatherNotifyModel mNotifyModel;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLoggerHelper.log(TAG + "PermanentNotificationService--onCreate()");
        // This must be set before any redraw, because both redraw methods return early while the
        // manager is null.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (binder == null) {
            binder = new MyBinder();
        }
        KeepAppLiveStrategyManager.getInstance().setKeepAlive(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeepAppLiveStrategyManager.getInstance().startKeepAlive();
        }
        // The helper's notification puts the service in the foreground at once, before any weather
        // data exists. If the helper returns null, the service does not enter the foreground and
        // the companion service is not started.
        Notification notify = PushHelperWrapper.getInstance().getHideNotificationInstance();
        if (notify != null) {
            startForeground(20201109, notify);
            // From Android O the foreground-service variant is used for the companion service. Any
            // Throwable from starting it is printed and swallowed, so onCreate still completes.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, HideAssistantPlayerMusicService.class));
                } else {
                    startService(new Intent(this, HideAssistantPlayerMusicService.class));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rereads every flag of the change model from the main-process fetchers, creating the model on
     * first use. This overwrites earlier values, including login and charging copied from an
     * action 9 payload, so those last only until the next call.
     */
    private void initChangeModel() {
        if (mChangeModel == null) {
            mChangeModel = PermanentNotificationChangeModel.newInstance();
        }
        mChangeModel.setCharging(ChargeTaskMainProcessDataFetcher.getInstance().isCharging());//是否正在充电
        mChangeModel.setLogin(HourTaskMainProcessDataFetcher.isLogin());//是否登录了
        mChangeModel.setBatteryShouldShowInNotify(HourTaskMainProcessDataFetcher.isBatteryShouldShowInNotify());//判断电池信息是不是要在通知栏上显示
        mChangeModel.setHasChargeTask(HourTaskMainProcessDataFetcher.hasChargeTask());//是否有充电赚钱任务
        mChangeModel.setPrivilegeState(ChargeTaskMainProcessDataFetcher.getInstance().getPrivilegeState());//特权状态
    }

    /**
     * Dispatches on the intent's action_id and returns START_STICKY on every path, so a restart by
     * the system arrives with a null intent and takes the last branch. Any Exception during
     * dispatch is printed and posted to the crash reporter instead of reaching the system.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLoggerHelper.log(TAG + "PermanentNotificationService--onStartCommand()");
        try {
            // For the two device models matched by manufacturer and model string, every start
            // command returns at once. Nothing beyond onCreate's notification is shown on them.
            if (DeviceUtil.getManufacturer().equalsIgnoreCase("oppo") &&
                    (DeviceUtil.getModel().toUpperCase().contains("R9 PLUSM")
                            || DeviceUtil.getModel().toUpperCase().contains("R7SM"))) {
                return returnOnStartCommand(intent, flags, startId);
            }
            if (intent != null) {
                int ids_ = intent.getIntExtra("action_id", 0);
                DebugLoggerHelper.log(TAG + "--PushActionReceiver.PUSH_ACTION_SHOW--normal--" + ids_);
                // Action 5: a missing weather model keeps the previous one. A missing ad entry
                // clears both the ad entry and its bitmap, so the next redraw hides the ad view.
                if (ids_ == 5) {
                    WeatherNotifyModel mNotifyModel_ = intent.getParcelableExtra("model");
                    AdMenu adMenu = (AdMenu) intent.getSerializableExtra("ad_model");
                    if (mNotifyModel_ != null) {
                        mNotifyModel = mNotifyModel_;
                    }
                    if (adMenu != null) {
                        mAdMenu = adMenu;
                    } else {
                        mAdMenu = null;
                        mNotifyAdBitmap = null;
                    }
                    DebugLoggerHelper.log(TAG + "--PushActionReceiver.PUSH_ACTION_SHOW--normal--" + (mNotifyModel != null ? mNotifyModel.getArea() : "no area") + "--" + (mAdMenu != null ? mAdMenu.getName() : "no name"));
                    if (mNotifyModel != null) {
                        DebugLoggerHelper.log(TAG + "--PushActionReceiver.PUSH_ACTION_SHOW");
                        // Below Lollipop nothing is drawn, but the status is still set to 5.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            DebugLoggerHelper.log(TAG + "--not show before 5.0");
                            mPermenentNotificationStatus.set(5);
                            return returnOnStartCommand(intent, flags, startId);
                        }
                        KeepAppLiveStrategyManager.getInstance().startKeepAlive();
                        initChangeModel();
                        doRealWork(mNotifyModel);
                    } else {
                        // With no weather model yet, the helper's notification is posted under id
                        // 20201030, the same id the weather notification uses. A later weather
                        // notification therefore replaces it.
                        Notification notification = PushHelperWrapper.getInstance().getHideNotificationInstance();
                        if (notification != null) {
                            startForeground(20201030, notification);
                        }
                    }
                } else if (ids_ == 9) {
                    String text = intent.getStringExtra("extra_permanent_change_content");
                    if (!TextUtils.isEmpty(text)) {
                        initChangeModel();
                        if (mPermenentNotificationStatus.get() != 5
                                && mPermenentNotificationStatus.get() != 7) {
                            return returnOnStartCommand(intent, flags, startId);
                        }
                        // Type 1 payloads supply the charging state, while other types reread it
                        // from the fetcher. Either way the charge-task flag comes from the fetcher
                        // and the login flag from the payload.
                        PermanentNotificationChangeModel changeModel = PermanentNotificationChangeModel.fromJson(text);
                        mChangeModel.setLogin(changeModel.isLogin());
                        if (changeModel.getType() == 1) {
                            mChangeModel.setCharging(changeModel.isCharging());
                            mChangeModel.setHasChargeTask(HourTaskMainProcessDataFetcher.hasChargeTask());
                        } else {
                            mChangeModel.setCharging(ChargeTaskMainProcessDataFetcher.getInstance().isCharging());
                            mChangeModel.setHasChargeTask(HourTaskMainProcessDataFetcher.hasChargeTask());
                        }
                        // Pending refreshes are cancelled before redrawing. Switching from battery
                        // to image mode therefore ends the periodic loop, and staying in battery
                        // mode restarts it with a fresh 1000 ms first delay.
                        mWeakHandler.removeCallbacksAndMessages(null);
                        if (mNotifyModel != null) {
                            doRealWork(mNotifyModel);
                        }
                    }
                }
            } else {
                // A null intent records auto-start and redraws from mNotifyModel, which holds
                // whatever action 5 set on this instance and may still be null.
                DebugLoggerHelper.log(TAG + "--PushActionReceiver.PUSH_ACTION_SHOW--START_STICKY");
                AutoStartPermissionHelper.setAutoStarted(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    DebugLoggerHelper.log(TAG + "--not show before 5.0");
                    return returnOnStartCommand(intent, flags, startId);
                }
                initChangeModel();
                doRealWork(mNotifyModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        return returnOnStartCommand(intent, flags, startId);
    }

    /**
     * Ignores its arguments and returns START_STICKY.
     */
    private int returnOnStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Image mode posts the built notification in the foreground, sets status 5 and starts one
     * asynchronous status-image load whose callback redraws once. Nothing is scheduled after that.
     * An empty status image is set to "" before the load. If the helper returns null, nothing
     * happens and the status is unchanged.
     */
    private void doImageWork(WeatherNotifyModel weatherNotifyModel) {
        mNotification = PushHelperWrapper.getInstance().buildPermanentNotification(weatherNotifyModel);
        if (mNotification != null) {
            startForeground(20201030, mNotification);
            DebugLoggerHelper.log(TAG + "--" + "doImageWork");
            mPermenentNotificationStatus.set(5);
            if (!TextUtils.isEmpty(weatherNotifyModel.getStatusImg())) {
                refreshNotificationImage();
                DebugLoggerHelper.log(TAG + "--" + "doImageWork--end");
            } else {
                weatherNotifyModel.setStatusImg("");
                refreshNotificationImage();
                DebugLoggerHelper.log(TAG + "--" + "doImageWork--mPics is empty");
            }
        }
    }

    /**
     * Picks the mode, then separately starts an ad icon load when an ad entry exists. Battery mode
     * needs battery display on plus either charging with a charge task or privilege 3 or 4. For
     * example, privilege 4 while not charging, with battery display on, selects battery mode.
     * Charging with no charge task and privilege 0 selects image mode.
     */
    private void doRealWork(WeatherNotifyModel weatherNotifyModel) {
        DebugLoggerHelper.log(TAG + "doRealWork");
        if (((mChangeModel.isCharging() && mChangeModel.isHasChargeTask()) || mChangeModel.getPrivilegeState() == 3
                || mChangeModel.getPrivilegeState() == 4)
                && mChangeModel.isBatteryShouldShowInNotify()) {
            mLastChargingStatus = true;
            doOneSecondRefreshWork(weatherNotifyModel);
        } else {
            doImageWork(weatherNotifyModel);
            mLastChargingStatus = false;
        }
        // Loads the ad icon separately; success and failure both trigger a redraw, and failure
        // leaves the ad hidden.
        if (mAdMenu != null) {
            DebugLoggerHelper.log(TAG + "doRealWork--mAdMenu");
            LoadImageUtil.loadImage(this, LoadImageUtil.formatUrl(mAdMenu.getIcon()), null, new LoadImageUtil.ImageDownloadStatusListener() {
                @Override
                public void downloadSuccess(Bitmap result) {
                    DebugLoggerHelper.log(TAG + "doRealWork--mAdMenu--success");
                    mNotifyAdBitmap = result;
                    dealWithLoadBitmapDone();
                }

                @Override
                public void downloadFailed() {
                    DebugLoggerHelper.log(TAG + "doRealWork--mAdMenu--failed");
                    mNotifyAdBitmap = null;
                    dealWithLoadBitmapDone();
                }
            });
        }
    }

    /**
     * Battery mode posts the notification, sets status 5 and loads the status image. On success or
     * failure it schedules the first redraw 1000 ms later, and later redraws follow every mPeriod
     * seconds. The app initializer is first run with argument 3 if it is not yet initialised.
     */
    private void doOneSecondRefreshWork(WeatherNotifyModel model) {
        mNotification = PushHelperWrapper.getInstance().buildPermanentNotification(model);
        if (mNotification != null) {
            startForeground(20201030, mNotification);
            DebugLoggerHelper.log(TAG + "--" + "doRealWork");
            mPermenentNotificationStatus.set(5);
            if (TextUtils.isEmpty(model.getStatusImg())) {
                model.setStatusImg("");
            }
            if (!AppInitializeHelper.getInstance().isInitialized()) {
                AppInitializeHelper.getInstance().initialize(3);
            }
            LoadImageUtil.loadImage(this, LoadImageUtil.formatUrl(model.getStatusImg()), null, new LoadImageUtil.ImageDownloadStatusListener() {
                @Override
                public void downloadSuccess(Bitmap result) {
                    mWeatherBitmap = result;
                    refreshNotificationOneSecond(1000);
                }

                @Override
                public void downloadFailed() {
                    refreshNotificationOneSecond(1000);
                }
            });
        }
    }

    /**
     * Removing all callbacks before posting keeps at most one pending redraw, so repeated calls
     * replace the loop instead of stacking it.
     */
    private void refreshNotificationOneSecond(int period) {
        mWeakHandler.removeCallbacksAndMessages(null);
        mWeakHandler.postDelayed(() -> doRefreshOneSecond(), period);
    }

    /**
     * This status check ends the loop: once onDestroy sets 3, any later tick returns without
     * redrawing or rescheduling. With mPeriod at 60, each later tick is posted 60000 ms after the
     * previous redraw.
     */
    private void doRefreshOneSecond() {
        if (mPermenentNotificationStatus.get() == 3
                || mPermenentNotificationStatus.get() == 0) {
            return;
        }
        dealWithOneSecond();
        int period = mPeriod * 1000;
        DebugLoggerHelper.log(TAG + "doRefreshOneSecond--mPeriod--" + mPeriod + "--period--" + period);
        refreshNotificationOneSecond(period);
    }

    /**
     * Performs a full battery-mode redraw: it refreshes the change model, rebuilds the
     * notification and fills the weather text and images. It then shows either the battery panel
     * or the date layout and reposts under id 20201030. The mode is chosen again from fresh flags,
     * so the loop can switch layouts without a new start command.
     */
    private void dealWithOneSecond() {
        if (mNotificationManager == null) {
            return;
        }
        try {
            initChangeModel();
            mNotification = PushHelperWrapper.getInstance().buildPermanentNotification(mNotifyModel);
            // The remote views are read from the helper only after the build. If the holder's
            // get() returns null or the build returned null, this redraw is skipped.
            if (PushHelperWrapper.getInstance().getmPermanentNotificationRemoteView() != null) {
                mRemoteView = PushHelperWrapper.getInstance().getmPermanentNotificationRemoteView().get();
            }
            if (mNotification == null || mRemoteView == null) {
                return;
            }

            mRemoteView.setTextViewText(R.id.tv_temperature, mNotifyModel.getTemperature());
            mRemoteView.setTextViewText(R.id.tv_weather_description, mNotifyModel.getDescription());
            mRemoteView.setTextViewText(R.id.tv_air_quality, mNotifyModel.getAirQuality());
            mRemoteView.setTextViewText(R.id.tv_area, mNotifyModel.getArea());
            if (BitmapUtil.isValid(mWeatherBitmap)) {
                mRemoteView.setImageViewBitmap(R.id.iv_weather_status, mWeatherBitmap);
            } else {
                mRemoteView.setImageViewResource(R.id.iv_weather_status, R.mipmap.qkd_ic_launcher);
            }
            if (BitmapUtil.isValid(mNotifyAdBitmap)) {
                mRemoteView.setImageViewBitmap(R.id.iv_ad, mNotifyAdBitmap);
                mRemoteView.setViewVisibility(R.id.iv_ad, View.VISIBLE);
            } else {
                mRemoteView.setViewVisibility(R.id.iv_ad, View.GONE);
            }
            if (((mChangeModel.isCharging() && mChangeModel.isHasChargeTask()) || mChangeModel.getPrivilegeState() == 3
                    || mChangeModel.getPrivilegeState() == 4)
                    && mChangeModel.isBatteryShouldShowInNotify()) {
                mRemoteView.setViewVisibility(R.id.rl_image_permanent, View.GONE);
                mRemoteView.setViewVisibility(R.id.tv_date_permanent, View.GONE);
                mRemoteView.setViewVisibility(R.id.ll_battery_permanent, View.VISIBLE);
                // The battery level maps to an icon in steps: 20 or less, including negative
                // values, gives the 0 icon, and 21–39 gives the 20 icon. 40–59 gives the 40 icon,
                // 60–79 the 60 icon, 80–94 the 80 icon, and 95 or more the 100 icon. For example,
                // 35 picks the 20 icon and 95 picks the 100 icon. Charging picks the charging
                // variant of each.
                int percent = ChargeTaskMainProcessDataFetcher.getInstance().getBatteryLevel();
                int electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_0 : R.drawable.bat_electricity_small_0;
                if (percent <= 20) {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_0 : R.drawable.bat_electricity_small_0;
                } else if (percent > 20 && percent < 40) {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_20 : R.drawable.bat_electricity_small_20;
                } else if (percent >= 40 && percent < 60) {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_40 : R.drawable.bat_electricity_small_40;
                } else if (percent >= 60 && percent < 80) {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_60 : R.drawable.bat_electricity_small_60;
                } else if (percent >= 80 && percent < 95) {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_80 : R.drawable.bat_electricity_small_80;
                } else {
                    electricityResId = mChangeModel.isCharging() ? R.drawable.bat_charging_small_100 : R.drawable.bat_electricity_small_100;
                }
                mRemoteView.setImageViewResource(R.id.iv_battery_status_permanent, electricityResId);
                // Privilege 3 shows the coin amount in red on a tinted background, and privilege 4
                // shows it greyed. Otherwise the amount is shown only when logged in, and that
                // login check reads the fetcher directly, not the change model.
                if (mChangeModel.getPrivilegeState() == 3) {
                    mRemoteView.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_ff0300));
                    mRemoteView.setTextViewText(R.id.tv_battery_tips, "免充电赚钱中");
                    mRemoteView.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small, 0, 0, 0);
                    mRemoteView.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_ff0300));
                    mRemoteView.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                    mRemoteView.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                    mRemoteView.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_fce1a5_20dp);
                } else if (mChangeModel.getPrivilegeState() == 4) {
                    mRemoteView.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_979797));
                    mRemoteView.setTextViewText(R.id.tv_battery_tips, "待视察后开始收益");
                    mRemoteView.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small_grey, 0, 0, 0);
                    mRemoteView.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_bababa));
                    mRemoteView.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                    mRemoteView.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                    mRemoteView.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_dddddd_20dp);
                } else {
                    mRemoteView.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_7E7E7E));
                    if (HourTaskMainProcessDataFetcher.isLogin()) {
                        mRemoteView.setTextViewText(R.id.tv_battery_tips, "充电赚钱中");
                        mRemoteView.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                        mRemoteView.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small, 0, 0, 0);
                        mRemoteView.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_ff0300));
                        mRemoteView.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                        mRemoteView.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_transparent_20dp);
                    } else {
                        mRemoteView.setTextViewText(R.id.tv_battery_tips, "开启充电赚钱");
                        mRemoteView.setViewVisibility(R.id.tv_battery_benefit_permanent, View.GONE);
                    }
                }
            } else {
                // Image layout: the battery panel is hidden and the date is set from the current
                // time. This branch does not make the image or date views visible itself.
                mRemoteView.setViewVisibility(R.id.ll_battery_permanent, View.GONE);
                mRemoteView.setTextViewText(R.id.tv_date_permanent, TimeStampUtils.getInstance().formatDate(System.currentTimeMillis()));
                mRemoteView.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
                mRemoteView.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);
            }
            // Uses the same id as startForeground, so the system updates the foreground
            // notification in place.
            mNotificationManager.notify(20201030, mNotification);
            DebugLoggerHelper.log(TAG + "dealWithOneSecond--" + BitmapUtil.isValid(mNotifyAdBitmap));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Entry point for the image-mode redraw; it delegates to prefetchImage.
     */
    private void refreshNotificationImage() {
        prefetchImage();
    }

    /**
     * Loads the status image of mNotifyModel, so the model must be non-null here. Success stores
     * the bitmap, while failure keeps the previous weather bitmap. Both outcomes redraw through
     * dealWithLoadBitmapDone.
     */
    private void prefetchImage() {
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        LoadImageUtil.loadImage(this, LoadImageUtil.formatUrl(mNotifyModel.getStatusImg()), null, new LoadImageUtil.ImageDownloadStatusListener() {
            @Override
            public void downloadSuccess(Bitmap result) {
                mWeatherBitmap = result;
                dealWithLoadBitmapDone();
            }

            @Override
            public void downloadFailed() {
                dealWithLoadBitmapDone();
            }
        });
    }

    /**
     * A one-shot image-mode redraw shared by the status-image and ad-icon callbacks. Each call
     * reads both bitmap fields, so whichever callback finishes last draws both images. It does not
     * set the battery or date views, and it is skipped while the manager or the weather model is
     * null.
     */
    private void dealWithLoadBitmapDone() {
        if (mNotificationManager == null || mNotifyModel == null) {
            return;
        }
        try {
            mNotification = PushHelperWrapper.getInstance().buildPermanentNotification(mNotifyModel);
            if (PushHelperWrapper.getInstance().getmPermanentNotificationRemoteView() != null) {
                mRemoteView = PushHelperWrapper.getInstance().getmPermanentNotificationRemoteView().get();
            }
            if (mNotification == null || mRemoteView == null) {
                return;
            }

            mRemoteView.setTextViewText(R.id.tv_temperature, mNotifyModel.getTemperature());
            mRemoteView.setTextViewText(R.id.tv_weather_description, mNotifyModel.getDescription());
            mRemoteView.setTextViewText(R.id.tv_air_quality, mNotifyModel.getAirQuality());
            mRemoteView.setTextViewText(R.id.tv_area, mNotifyModel.getArea());
            if (BitmapUtil.isValid(mWeatherBitmap)) {
                mRemoteView.setImageViewBitmap(R.id.iv_weather_status, mWeatherBitmap);
            } else {
                mRemoteView.setImageViewResource(R.id.iv_weather_status, R.mipmap.qkd_ic_launcher);
            }
            if (BitmapUtil.isValid(mNotifyAdBitmap)) {
                mRemoteView.setImageViewBitmap(R.id.iv_ad, mNotifyAdBitmap);
                mRemoteView.setViewVisibility(R.id.iv_ad, View.VISIBLE);
            } else {
                mRemoteView.setViewVisibility(R.id.iv_ad, View.GONE);
            }
            mNotificationManager.notify(20201030, mNotification);
            DebugLoggerHelper.log(TAG + "dealWithLoadBitmapDone--" + BitmapUtil.isValid(mNotifyAdBitmap));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Sets status 3 before clearing the handler, so a tick that still runs afterwards returns at
     * once. It then passes null to the helper's weather-notification method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPermenentNotificationStatus.set(3);
        mWeakHandler.removeCallbacksAndMessages(null);
        PushHelperWrapper.getInstance().showWeatherNotification(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder created in onCreate, and the same instance serves every client.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * A remote-connection stub whose only method returns the fixed name
     * "PermanentNotificationService" to callers in other processes.
     */
    class MyBinder extends AssistantRemoteConnection.Stub {
        @Override
        public String getProcessName() throws RemoteException {
            return "PermanentNotificationService";
        }
    }
}
