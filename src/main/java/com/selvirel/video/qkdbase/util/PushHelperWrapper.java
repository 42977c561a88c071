/*
 * Wires the app to the Innotech push SDK and builds the ongoing weather notification. A single
 * shared instance, reached through getInstance, starts and stops the SDK, registers the receiver,
 * and binds the device alias and tags, reporting each bind result through ReportUtil. Every
 * weather refresh entry point ends in startPermanentService, which hands the model to
 * PermanentNotificationService. buildPermanentNotification then fills a RemoteViews layout with
 * weather or battery-task content. EventBus network events rebuild that notification whenever the
 * state moves between 1001 and any other value, using the inherited mIsWifiConnected flag.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.heytap.mcssdk.PushManager;
import com.innotech.innotechpush.InnotechPushManager;
import com.innotech.innotechpush.InnotechPushMethod;
import com.innotech.innotechpush.callback.RequestCallback;
import com.innotech.innotechpush.config.PushConstant;
import com.innotech.innotechpush.utils.Utils;
import com.norvarel.framework.core.security.MD5Utils;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.manager.coin.ChargeTaskMainProcessDataFetcher;
import com.selvirel.video.qkdbase.manager.coin.HourTaskMainProcessDataFetcher;
import com.selvirel.video.qkdbase.model.WeatherNotifyModel;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Singleton implementation of PushHelper; fields such as mLargeIcon,
 * mPermanentNotificationRemoteView and mIsWifiConnected are not declared here and come from the
 * superclass.
 */
public class PushHelperWrapper  extends PushHelper {

    /**
     * Last alias passed to setAlias. The callbacks read this field when they run rather than a
     * captured copy, so a later bindAlias call changes what an earlier pending callback reports.
     */
    String alias;

    /**
     * Private so the holder below is the only place an instance is created.
     */
    private PushHelperWrapper() {}

    public static PushHelperWrapper getInstance() {
        return PushHelperWrapperHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, giving lazy,
     * thread-safe creation without locking.
     */
    private static class PushHelperWrapperHolder {
        private static final PushHelperWrapper instance = new PushHelperWrapper();
    }

    @Override
    public void initPushSdk() {
        // Both vendor flags are cleared and the automatic OPPO permission prompt is blocked before
        // initPushSDK runs, so these settings are in place when the SDK starts; the prompt can
        // instead be raised on demand through requestOppoPermission.
        PushConstant.hasOppo = false;
        PushConstant.hasVivo = false;
        InnotechPushManager.getInstance().setBlockAutoOppoNotificationPermissionRequest(true);
        InnotechPushManager.getInstance().initPushSDK(ContextUtil.getApplication());
    }

    /**
     * 终止 Push 服务
     */
    @Override
    public void terminatePush() {
        InnotechPushManager.getInstance().terminate();
    }

    @Override
    public void initPush(Context context, boolean isForce) {
        try {
            // Context and isForce are not used; this sets dev mode from the test-environment
            // check, the push icon and the receiver. Catching Throwable keeps even Errors from the
            // SDK from reaching the caller.
            InnotechPushManager.getInstance().setDev(TestEnvironmentUtil.isTestEnvironment());
            InnotechPushManager.pushIcon = R.mipmap.qkd_ic_launcher;
            InnotechPushManager.getInstance().setPushRevicer(new PushReceiver());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindAlias() {
        try {
            // Logged-in users with a non-empty member id bind that id as is; everyone else binds
            // the MD5 of the device id, so guest devices get a stable alias without exposing the
            // raw id.
            UserModel userModel = AccountUtil.getInstance().getUserModel();
            if (AccountUtil.getInstance().isLoginUser(userModel) && !TextUtils.isEmpty(userModel.getMemberId())) {
                alias = userModel.getMemberId();
                Log.e("JF_PUSH_SDK_ALIAS", "old_alias="+alias);

            } else {
                String device_id = OSUtil.getDeviceId(ContextUtil.getContext());
                Log.e("JF_PUSH_SDK_ALIAS", "old_alias="+device_id);
                alias = MD5Utils.getMD5Code(device_id) ;
            }
            // Both outcomes are reported with action "0" (alias), status "0" for success or "1"
            // for failure, and the alias as result; setTags uses action "1" with the same status
            // codes.
            InnotechPushMethod.setAlias(ContextUtil.getContext(), alias, new RequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    ReportUtil.reportPushAliasTag(ReportInfo.newInstance().setAction("0").setStatus("0").setResult(alias));
                    DebugLoggerHelper.log("JF_PUSH", ">>>>>>>>>>>>setAlias onSuccess msg:" + msg);
                }

                @Override
                public void onFail(String msg) {
                    ReportUtil.reportPushAliasTag(ReportInfo.newInstance().setAction("0").setStatus("1").setResult(alias));
                    DebugLoggerHelper.log("JF_PUSH", ">>>>>>>>>>>setAlias onFail msg:" + msg);
                }
            });

            Log.e("JF_PUSH_SDK_ALIAS", "new_alias="+alias);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTags(String tags) {
        try {
            // Null or empty tags make no SDK call and send no report.
            if (!TextUtils.isEmpty(tags)) {
                Log.e("JF_PUSH", "setPushTags="+tags);

                // The pipe is escaped because split takes a regex. For example "a|b|c" gives [a,
                // b, c]; "a||b" keeps an empty middle tag, while trailing empty pieces are dropped
                // by String.split.
                String[] tagArr = tags.split("\\|");
                // Arrays.asList returns a fixed-size view, so it is copied into a real ArrayList
                // before being handed to the SDK.
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(tagArr));

                InnotechPushMethod.setTag(ContextUtil.getContext(), arrayList, new RequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        ReportUtil.reportPushAliasTag(ReportInfo.newInstance().setAction("1").setStatus("0").setResult(tags));
                        DebugLoggerHelper.log("JF_PUSH", ">>>>>>>>>>>>setTag onSuccess msg:" + msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        ReportUtil.reportPushAliasTag(ReportInfo.newInstance().setAction("1").setStatus("1").setResult(tags));
                        DebugLoggerHelper.log("JF_PUSH", ">>>>>>>>>>>setTag onFail msg:" + msg);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void launchPush(Activity activity) {
        InnotechPushMethod.launcher(activity);
    }

    @Override
    public boolean requestOppoPermission(Context context) {
        // Returns true only when the OPPO permission request was actually issued, which needs an
        // OPPO device and a true result from PushManager.c.
        if (Utils.isOPPO() && PushManager.c(context)) {
            InnotechPushManager.getInstance().requestOppoNotificationPermission(context);
            return true;
        }

        return false;
    }

    /**
     * 更新天气通知
     */
    @Override
    public void refreshWeatherNotificationFromAction(int type) {
        // The type argument is ignored; every refresh path ends in showWeatherNotification(null)
        // and then startPermanentService(null, 5).
        showDefaultWeatherNotification();
    }

    @Override
    public void refreshWeatherNotification() {
        showDefaultWeatherNotification();
    }

    @Override
    public void showDefaultWeatherNotification() {
        showWeatherNotification(null);
    }

    @Override
    public void showWeatherNotification(WeatherNotifyModel model) {
        // Passes 5 as the taskFrom value, which the service receives as the "action_id" extra.
        startPermanentService(model, 5);
    }

    /**
     * 初始化常驻通知栏
     */
    @Override
    public void startPermanentService(WeatherNotifyModel model, int taskFrom) {
        try {
            // Below API 21 nothing is started, so no ongoing notification appears there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("action_id", taskFrom);
            // The model may be null on the default path, so the service must cope with a missing
            // "model" extra.
            intent.putExtra("model", model);

            // An ad is attached only when the A/B check passes and NotifyAdManager returns a menu;
            // each attached ad is reported with action "0" and from "1".
            if (AbTestManager.getInstance().eB()) {
                AdMenu adMenu = NotifyAdManager.getInstance().getNotifyAd();
                if (adMenu != null) {
                    intent.putExtra("ad_model", adMenu);

                    ReportUtil.reportNotificationAd(ReportInfo.newInstance().setAction("0").setFrom("1").setType(adMenu.getAdType() + "").setId(adMenu.getKey()).setResult(adMenu.toString()));
                }
            }

            // The explicit class target makes the intent reach PermanentNotificationService.
            // Exceptions are swallowed, including the IllegalStateException Android 8 and later
            // throws when a background app calls startService.
            intent.setClass(ContextUtil.getContext(), PermanentNotificationService.class);
            ContextUtil.getContext().startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op; push events need no handling in this implementation.
     */
    @Override
    public void onPushEvent(int pushType, String event) {
    }

    /**
     * No-op; nothing happens on activity launch here.
     */
    @Override
    public void onActivityLaunched(Activity activity) {
    }

    /**
     * 重建常驻通知
     */
    @Override
    public void restartPermanentNotification() {
        // Cancels the current notification through the inherited method, then asks the service to
        // show it again with a null model, so the content is rebuilt from scratch.
        try {
            cancelPermanentNotification();
            showWeatherNotification(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建常驻通知
     */
    @Override
    public Notification buildPermanentNotification(WeatherNotifyModel model) {
        try {
            // On API 26 and later the "kdd" channel is created only if it does not exist yet; the
            // builder below must use the same id, or the notification would not be shown.
            NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (manager.getNotificationChannel("kdd") == null) {
                    createPermanentNotificationChannel(manager);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtil.getContext(), "kdd");
            builder.setDefaults(8) // 设置 Notification 默认属性
                    .setPriority(Notification.PRIORITY_MIN) // 设置优先级最低
                    .setOngoing(true) // 设置为常驻通知（用户无法清除）
                    .setSmallIcon(R.drawable.notify_logo);

            // Fills the inherited mLargeIcon; it is only applied when BitmapUtil reports it valid,
            // so a failed load leaves just the small icon.
            initLargeIconBitmap();

            if (BitmapUtil.isValid(mLargeIcon)) {
                builder.setLargeIcon(mLargeIcon);
            }
            Intent mainPageIntent = new Intent();
            // Activity names are plain strings, so renaming these classes is not caught at compile
            // time.
            ComponentName mainPageComponent = new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity");
            mainPageIntent.setComponent(mainPageComponent);
            // Request codes 4, 5 and 6 keep the three PendingIntents distinct; with the same code
            // and equal intents they would collapse into one. FLAG_UPDATE_CURRENT refreshes extras
            // on an existing match.
            PendingIntent mainPageClickPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 4, mainPageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent chargeTaskIntent = new Intent();
            ComponentName chargeTaskComponent = new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkduser.view.activity.ChargeTaskActivity");
            chargeTaskIntent.setComponent(chargeTaskComponent);
            chargeTaskIntent.putExtra("extra_battery_from_notify", true);
            chargeTaskIntent.putExtra("from", 5);
            PendingIntent chargeTaskPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 5, chargeTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent adPageIntent = new Intent();
            ComponentName adPageComponent = new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.NotifyAdJumpTransitionActivity");
            adPageIntent.setComponent(adPageComponent);
            PendingIntent adPagePendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 6, adPageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(ContextUtil.getContext().getPackageName(),
                    ChangeSizeManager.getInstance().isLargeSizeEnabled() ?
                            R.layout.layout_permanent_notification_weather_big : R.layout.layout_permanent_notification_weather);
            // Each build replaces the inherited reference with this new RemoteViews, so other code
            // sees only the latest layout.
            mPermanentNotificationRemoteView = new AtomicReference<>(remoteViews);
            // A null model throws here; the catch below turns that into a null return.
            remoteViews.setTextViewText(R.id.tv_temperature, model.getTemperature());
            remoteViews.setTextViewText(R.id.tv_weather_description, model.getDescription());
            remoteViews.setTextViewText(R.id.tv_air_quality, model.getAirQuality());
            remoteViews.setTextViewText(R.id.tv_area, model.getArea());
            // The ad image is hidden on every build, although it still gets a click intent further
            // down.
            remoteViews.setViewVisibility(R.id.iv_ad, View.GONE);

            // The battery panel replaces the picture and date when battery display is enabled and
            // the device is charging with a charge task, or when privilege state is 3 or 4.
            if (HourTaskMainProcessDataFetcher.isBatteryShouldShowInNotify() && (
                    (ChargeTaskMainProcessDataFetcher.getInstance().isCharging() && HourTaskMainProcessDataFetcher.hasChargeTask())
                            || ChargeTaskMainProcessDataFetcher.getInstance().getPrivilegeState() == 3
                            || ChargeTaskMainProcessDataFetcher.getInstance().getPrivilegeState() == 4)
            ) {
                remoteViews.setViewVisibility(R.id.rl_image_permanent, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_date_permanent, View.GONE);
                remoteViews.setViewVisibility(R.id.ll_battery_permanent, View.VISIBLE);

                int batteryProgress = ChargeTaskMainProcessDataFetcher.getInstance().getBatteryLevel();
                int batteryIcon = R.drawable.bat_electricity_small_0;
                int chargingIcon = R.drawable.bat_charging_small_0;
                // Levels map to icon steps: 20 or below gives _0, 35 gives _20, 40 gives _40, 94
                // gives _80, and 95 or more gives _100.
                if (batteryProgress <= 20) {
                    batteryIcon = R.drawable.bat_electricity_small_0;
                    chargingIcon = R.drawable.bat_charging_small_0;

                } else if (batteryProgress > 20 && batteryProgress < 40) {
                    batteryIcon = R.drawable.bat_electricity_small_20;
                    chargingIcon = R.drawable.bat_charging_small_20;

                } else if (batteryProgress >= 40 && batteryProgress < 60) {
                    batteryIcon = R.drawable.bat_electricity_small_40;
                    chargingIcon = R.drawable.bat_charging_small_40;

                } else if (batteryProgress >= 60 && batteryProgress < 80) {
                    batteryIcon = R.drawable.bat_electricity_small_60;
                    chargingIcon = R.drawable.bat_charging_small_60;

                } else if (batteryProgress >= 80 && batteryProgress < 95) {
                    batteryIcon = R.drawable.bat_electricity_small_80;
                    chargingIcon = R.drawable.bat_charging_small_80;

                } else {
                    batteryIcon = R.drawable.bat_electricity_small_100;
                    chargingIcon = R.drawable.bat_charging_small_100;
                }
                // When not charging, the charging icon is swapped for the plain battery icon of
                // the same step.
                if (!ChargeTaskMainProcessDataFetcher.getInstance().isCharging()) {
                    chargingIcon = batteryIcon;
                }
                remoteViews.setImageViewResource(R.id.iv_battery_status_permanent, chargingIcon);

                // State 3 shows red tip text and a red coin badge, state 4 a grey tip and grey
                // badge; both show the charge coin amount as "+N".
                if (ChargeTaskMainProcessDataFetcher.getInstance().getPrivilegeState() == 3) {
                    remoteViews.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_ff0300));
                    remoteViews.setTextViewText(R.id.tv_battery_tips, "免充电赚钱中");
                    remoteViews.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small, 0, 0, 0);
                    remoteViews.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_ff0300));
                    remoteViews.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                    remoteViews.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                    remoteViews.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_fce1a5_20dp);

                } else if (ChargeTaskMainProcessDataFetcher.getInstance().getPrivilegeState() == 4) {
                    remoteViews.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_979797));
                    remoteViews.setTextViewText(R.id.tv_battery_tips, "待视察后开始收益");
                    remoteViews.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small_grey, 0, 0, 0);
                    remoteViews.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_bababa));
                    remoteViews.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                    remoteViews.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                    remoteViews.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_dddddd_20dp);

                } else {
                    remoteViews.setTextColor(R.id.tv_battery_tips, ResourcesUtils.getColor(R.color.color_7E7E7E));

                    // Logged-in users see the coin badge on a transparent background; logged-out
                    // users get only a prompt tip with the badge hidden.
                    if (HourTaskMainProcessDataFetcher.isLogin()) {
                        remoteViews.setTextViewText(R.id.tv_battery_tips, "充电赚钱中");
                        remoteViews.setViewVisibility(R.id.tv_battery_benefit_permanent, View.VISIBLE);
                        remoteViews.setTextViewCompoundDrawables(R.id.tv_battery_benefit_permanent, R.drawable.icon_coin_small, 0, 0, 0);
                        remoteViews.setTextColor(R.id.tv_battery_benefit_permanent, ResourcesUtils.getColor(R.color.color_ff0300));
                        remoteViews.setTextViewText(R.id.tv_battery_benefit_permanent, "+" + ChargeTaskMainProcessDataFetcher.getChargeCoin());
                        remoteViews.setInt(R.id.tv_battery_benefit_permanent, "setBackgroundResource", R.drawable.bg_round_transparent_20dp);

                    } else {
                        remoteViews.setTextViewText(R.id.tv_battery_tips, "开启充电赚钱");
                        remoteViews.setViewVisibility(R.id.tv_battery_benefit_permanent, View.GONE);
                    }
                }

            } else {
                // Weather mode shows today's date, a placeholder image and a video icon, and
                // reports one permanent-notification exposure with action "1".
                remoteViews.setViewVisibility(R.id.ll_battery_permanent, View.GONE);
                remoteViews.setTextViewText(R.id.tv_date_permanent, TimeStampUtils.getInstance().formatDate(System.currentTimeMillis()));
                remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
                remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);

                ReportUtil.reportPermanentNotification(ReportInfo.newInstance().setAction("1").setFrom("1"));
            }

            // Click targets are bound after either branch, so hidden views also carry intents and
            // show up ready if made visible.
            remoteViews.setOnClickPendingIntent(R.id.ll_battery_permanent, chargeTaskPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_main_permanent, mainPageClickPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_ad, adPagePendingIntent);

            // The same RemoteViews serves the collapsed, heads-up and expanded layouts, so all
            // three look identical.
            builder.setContent(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);

            builder.setContentIntent(mainPageClickPendingIntent);

            Notification notification = builder.build();
            // The content intent is also set straight on the built Notification, so a tap outside
            // the bound views opens the main page target.
            notification.contentIntent = mainPageClickPendingIntent;

            return notification;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any exception, such as a null model, so callers must handle a null
        // Notification.
        return null;
    }

    /**
     * 注册 EventBus 事件
     */
    @Override
    public void registerEventBus() {
        try {
            Log.e("--show--", "--registerBroadcastReceiver");

            // The isRegistered guard matters because EventBus throws when the same subscriber
            // registers twice; repeat calls are therefore harmless.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                Log.e("--show--", "--registerBroadcastReceiver end");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册 EventBus 事件
     */
    @Override
    public void unregisterEventBus() {
        try {
            Log.e("--show--", "--unregisterBroadcastReceiver");

            // Unregistering only a registered subscriber avoids the warning and no-op path in
            // EventBus, and makes repeat calls harmless.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
                Log.e("--show--", "--unregisterBroadcastReceiver end");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so the rebuild and the flag update happen in posting order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        Log.e("NetWorkChangeReceiver", "onNetWorkChangeEvent--" + event.getState());

        // The notification is rebuilt only on a transition. For example, two 1001 events in a row
        // rebuild once, because the first sets mIsWifiConnected to true and the second sees it
        // already set; a later non-1001 event rebuilds again and clears it.
        if (event.getState() == 1001) {
            if (!mIsWifiConnected.get()) {
                restartPermanentNotification();
                mIsWifiConnected.compareAndSet(false, true);
            }

        } else {
            if (mIsWifiConnected.get()) {
                restartPermanentNotification();
                mIsWifiConnected.compareAndSet(true, false);
            }
        }
    }
}
