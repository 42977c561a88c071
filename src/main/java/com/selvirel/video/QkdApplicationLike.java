/*
 * Application delegate for Tinker hot-patching. onBaseContextAttached prepares multidex and
 * installs Tinker, and onCreate runs startup in a fixed order that depends on which process is
 * starting. A process whose name contains ":launcher" skips multidex and all of onCreate's work.
 * Elsewhere, the EventBus index, context and key-value storage come first. The Report.enabled flag
 * then decides whether push, keep-alive, tracking and ad SDKs start, and the process name decides
 * which staged initialization runs. Reflection tweaks to framework internals and memory-pressure
 * image cache clearing round it out.
 */
package com.selvirel.video;

import android.annotation.TargetApi;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.igexin.sdk.PushManager;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.qu.open.livek.KeepAliveManager;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.ShareAppidConfig;
import com.norvarel.qukan.web.qruntime.QAppWrapper;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.activity.InnoGTActivity;
import com.selvirel.video.qkdbase.activity.LoadDexActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdFactory;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.service.GetuiDemoIntentService;
import com.selvirel.video.qkdbase.service.GetuiDemoPushService;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.DexLog;
import com.selvirel.video.qkdbase.util.InitStepHelper;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.util.PushHelperWrapper;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.util.apm.AppStartManager;
import com.selvirel.video.qkduser.router.HomeInterceptor;
import com.selvirel.video.utils.ApplicationInitializeHelper;
import com.selvirel.video.utils.Reflector;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.Report;
import statistic.report.ReportUtil;

public class QkdApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "QkdApplicationLike";
    /**
     * Set from getApplication at the start of onCreate and null before that, so helpers that read
     * it must run only from onCreate onward.
     */
    private Application mApplication;
    private Handler mHandler = new Handler();


    public QkdApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime,
                              Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        DexLog.setEnabled(false);
        DexLog.log("loadDex", "App attachBaseContext ");
        // On API 21 and up the runtime loads secondary dex files itself, so MultiDex.install is
        // needed only below Lollipop, and a launcher process skips it entirely.
        if (!quickStart(base) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // When the recorded digest of the second dex differs from the current one, startup
            // blocks here until they match or the wait times out, and installs afterwards either
            // way.
            if (needWait(base)) {
                waitForDexopt(base);
            }
            MultiDex.install(base);
        }
        // Runs in every process, the launcher one included, after any multidex install.
        Beta.installTinker(this);
    }

    private void initQttPullToAliveSdk() {
        // This repeats the caller's Report.enabled check, so Getui, its wake-up hook and JPush
        // start only when reporting is on.
        if (Report.enabled) {
            PushManager.getInstance().initialize(mApplication, GetuiDemoPushService.class);
            PushManager.getInstance().registerPushIntentService(mApplication, GetuiDemoIntentService.class);
            initWakeUp(mApplication);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(mApplication);
        }
    }

    private void initWakeUp(Application application) {
        try {
            // registerPushActivity is looked up as a declared method and made accessible, so it is
            // called even if not public; any failure, including its absence, is caught and printed
            // so startup continues.
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), application.getApplicationContext(), InnoGTActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void doQttKeepAliveWork() {
        // A stored value of 0 or below leaves keep-alive off; any positive value is passed on as a
        // bit set.
        int flags = SpUtil.getInt("key_qtt_keep_alive_config", 0);
        if (flags > 0) {
            // Above API 25, bit 8 is cleared before starting: for example, stored 13 becomes 5 on
            // API 26 but stays 13 on API 25, while 5 stays unchanged everywhere because the bit is
            // tested before subtracting.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                if ((flags & 8) != 0) {
                    flags -= 8;
                }
            }

            KeepAliveManager.get().init(mApplication);
            KeepAliveManager.get().start(flags);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mApplication == null) {
            mApplication = getApplication();
        }
        // The launcher process stops here, so no EventBus index, context, storage or SDK is set up
        // in it.
        if (quickStart(mApplication)) {
            return;
        }

        DLog.beginTrace();
        ContextUtil.setContext(mApplication);
        // Installed right after the context is stored and before any other initialization can
        // register on or post to the default bus.
        installEventBusIndexes();

        String processName = OS.getCurrentProcessName();
        // The process name decides the branches below: main process, recognized sub process, or
        // neither.
        boolean isMainProcess = InitStepHelper.getInstance().isMainProcess(processName);

        DLog.trace("ApplicationStart");

        // Storage is initialized before every SpUtil read that follows, including the one inside
        // doQttKeepAliveWork, the test-device flag and the custom city.
        MMKV.initialize(mApplication);
        SpUtil.init();

        DLog.trace("AppStartManager");
        // Report.enabled is decided once here and gates every later SDK step, including the checks
        // repeated inside initQttPullToAliveSdk and doInitOnMainProcess.
        Report.enabled = AppDataUtil.isReportEnabled();
        if (isMainProcess) {
            AppStartManager.getInstance().markStart();
            AppApmManager.getInstance().init(mApplication);
        }

        if (Report.enabled) {
            try {
                // Identifier init failures are printed and skipped so the keep-alive and push
                // steps still run.
                JFIdentifierManager.getInstance().initIdentifier(mApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
            doQttKeepAliveWork();
            initQttPullToAliveSdk();
        }

        DLog.trace("TestEnvironmentUtil");
        // The test-device flag defaults to false. It is copied into DLog here and into the ad and
        // coin-task classes later in the main process.
        TestEnvironmentUtil.isTestDevice = SpUtil.getBoolean("key_is_test_device", false);
        DLog.debug = TestEnvironmentUtil.isTestDevice;

        if (Report.enabled) {
            Report.getInstance().initDataTracker();
        }
        if (Report.enabled) {
            onInitApplicationProxy();
        }

        // Framework tweaks run in every non-launcher process, whether or not Report.enabled is
        // set.
        doJavaReflect();
        App.debug(false);
        if (Report.enabled) {
            InitStepHelper.getInstance().preInit(getApplication(), false);
            InnoManager.init(getApplication());
            InitStepHelper.getInstance().initTestEnvironment(TestEnvironmentUtil.isTestDevice, AppUtil.getChannel(mApplication), mApplication);
        }

        // The stored custom city, or an empty string when none was saved.
        Variables.customCity = SpUtil.getString("custom_city", "");
        AppInitializeHelper.prepare();

        // The main process runs first-stage async init, ad setup, then the second stage. A
        // recognized sub process runs only the second stage, and other processes run neither. All
        // of them reach finishInit.
        if (isMainProcess) {
            DLog.trace("doInitOnMainProcess");
            doInitOnMainProcess(Report.enabled);
            ApplicationInitializeHelper.getInstance().startFirstStageAsync();
            if (Report.enabled) {
                try {
                    final boolean isDebug = TestEnvironmentUtil.isTestDevice;
                    AdManager2.getInstance().init(isDebug);
                    // Cpc ad setup runs on an immediate-priority executor, so the surrounding try
                    // covers only submitting the task, not errors thrown inside it.
                    QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> CpcAdFactory.getInstance().initialize(mApplication, false));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Set even when Report.enabled is false, since these two assignments sit outside that
            // check.
            AdConstants.isTestDevice = TestEnvironmentUtil.isTestDevice;
            CoinTaskManager.isTestDevice = TestEnvironmentUtil.isTestDevice;
            ApplicationInitializeHelper.getInstance().startSecondStageAsync();
        } else if (InitStepHelper.getInstance().isSubProcess(processName)) {
            ApplicationInitializeHelper.getInstance().startSecondStageAsync();
        }
        InitStepHelper.getInstance().finishInit(mApplication);
        if (isMainProcess) {
            AppApmManager.getInstance().record(2, "Application");
            // Launch time is uptime minus Variables.appStartUptime: for example, 12500 minus 11200
            // reports "1300". Scene is "0" when sceneFlag is true, and status is "1" when the
            // permission-check flag is set.
            ReportUtil.reportAppLaunch(ReportInfo.newInstance()
                    .setAction("0")
                    .setTime(String.valueOf(SystemClock.uptimeMillis() - Variables.appStartUptime))
                    .setScene(Variables.sceneFlag ? "0" : "1")
                    .setStatus(SpUtil.getFlag("key_is_check_permission") ? "1" : "0")
                    .setType("0"));
        }
        DLog.endTrace("ApplicationEnd");
    }

    /**
     * The default EventBus looks subscribers up in the generated indexes; it is built before
     * anything posts or registers. A bus already installed in this process is kept.
     */
    private void installEventBusIndexes() {
        // The weather and music indexes list disjoint classes, so their order here affects no
        // lookup.
        try {
            EventBus.builder()
                    .addIndex(new EvIndexWeather())
                    .addIndex(new EvIndexMusic())
                    .installDefaultEventBus();
        } catch (EventBusException ignored) {
        }
    }

    private void onInitApplicationProxy() {
        QAppWrapper.init(mApplication);
    }

    private void doInitOnMainProcess(boolean mNeedInit) {
        if (mNeedInit) {
            // Share keys are set only when the caller passes true, which onCreate does only when
            // Report.enabled is set.
            QShareApi.init(new ShareAppidConfig.Builder()
                    .qqAppid(ThirdKeyUtil.getQqAppId())
                    .sinaAppid("")
                    .wxAppid(ThirdKeyUtil.getWxAppId()).build());
        }
        // The lifecycle broker, router and lock screen manager are set up in the main process
        // whatever Report.enabled is.
        mApplication.registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());

        // Modules are registered by these exact names; a module left out of this list is not
        // registered with the router.
        Router.initialize(new Configuration.Builder()
                .setDebuggable(false)
                .registerModules(
                        "module_qkdbase",
                        "module_qkdcontent",
                        "module_qkduser",
                        "module_qkdclean",
                        "module_qkdmusic",
                        "module_qkdweather",
                        "module_qkdnewsfeed",
                        "module_qkdbrowser"
                )
                .build());
        Router.addGlobalInterceptor(new HomeInterceptor());
        LockScreenManager.getInstance().init(mApplication);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Image pipeline memory caches are dropped only on devices not rated high-performance, and
        // any exception is ignored so this callback never fails.
        if (!DevicePerUtil.isHighPerformance(ContextUtil.getContext())) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE (60) and TRIM_MEMORY_COMPLETE (80) pass; for example, level 20
        // when the UI is hidden leaves caches intact. Here the performance check sits inside the
        // try, unlike in onLowMemory.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            try {
                if (!DevicePerUtil.isHighPerformance(ContextUtil.getContext())) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            } catch (Exception ignored) {

            }
        }
    }

    public boolean quickStart(Context context) {
        String currentProcess = OS.getProcessName(context);
        // This is a substring match, so any process name containing ":launcher" counts.
        if (StringUtils.contains(currentProcess, ":launcher")) {
            DexLog.log("loadDex", ":launcher start!");
            return true;
        } else {
            return false;
        }
    }


    private boolean needWait(Context context) {
        // True when the current second-dex SHA-1 differs from the digest stored under
        // "dex2-SHA1-Digest" in the preferences file named after the version name. Mode 4 is
        // MODE_MULTI_PROCESS, so each call rereads values another process may have written.
        String flag = OS.getDex2Sha1(context);
        DexLog.log("loadDex", "dex2-sha1 " + flag);
        SharedPreferences sp = context.getSharedPreferences(AppUtil.getVersionName(), 4);
        return !TextUtils.equals(flag, sp.getString("dex2-SHA1-Digest", ""));
    }

    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        // Starts LoadDexActivity in a new task, as required when base is not an Activity context,
        // then polls on this thread.
        ComponentName componentName = new ComponentName(base.getPackageName(), LoadDexActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        long waitTime = 300;
        // Polls every 300 ms and gives up after 30 × 500 = 15000 ms, about 50 polls; an interrupt
        // is printed and the loop keeps polling.
        long waitMaxTime = 30 * 500;
        while (needWait(base)) {
            try {
                long t = System.currentTimeMillis() - startWait;
                DexLog.log("loadDex", "wait ms :" + t);
                if (t >= waitMaxTime) {
                    break;
                }
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on devices this teardown of
        // Beta and push usually does not run.
        Beta.unInit();
        PushHelperWrapper.getInstance().terminatePush();
    }

    public void doJavaReflect() {
        // Each reflective step below catches its own exceptions, so a field or method missing on
        // some Android version skips only that step.
        changeCursorWindowSize();
        changeArrayMapCacheSize();
        changeWatchDogDemon();
        dohookHandlerForProcess();
        AppUtil.disableHiddenApiWarnings();
    }

    private void dohookHandlerForProcess() {
        DebugLoggerHelper.log("dohookHandlerForProcess--begin");
        String processName = OS.getCurrentProcessName();
        // Only recognized sub processes get the main-handler hook; the main process keeps its
        // handler unchanged.
        if (InitStepHelper.getInstance().isSubProcess(processName)) {
            hookHandlerForChildProcess();
        }
    }

    /**
     * Installs a callback on the main thread handler that swallows messages with what == 134.
     */
    private void hookHandlerForChildProcess() {
        try {
            // ActivityThread's main handler is fetched by calling its getHandler method through
            // reflection.
            Handler mMainHandler = (Handler) Reflector.on(ActivityThread.currentActivityThread())
                    .method("getHandler", new Class[0]).call(new Object[0]);
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message == null) {
                        return false;
                    }
                    if (message.what == 134) {
                        return true;
                    }
                    return false;
                }
            };
            // Handler.dispatchMessage consults mCallback first and skips handleMessage when it
            // returns true, so matching messages never reach ActivityThread; any callback already
            // set is replaced.
            Reflector.on(mMainHandler).field("mCallback").set(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLoggerHelper.log("dohookHandlerForProcess--end");
    }


    private void changeCursorWindowSize() {
        try {
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            // The field is static, so the size applies process-wide to cursor windows created
            // after this call; failures are also sent to CrashReport.
            field.set(null, 1024 * 1024); //the 1MB is the new size
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private static void changeArrayMapCacheSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class clazz = Class.forName("android.util.ArrayMap");
                if (clazz != null) {
                    Field field = clazz.getDeclaredField("mBaseCacheSize");
                    field.setAccessible(true);
                    // 1000 * 100000 is 100,000,000, well within int range, so no overflow occurs;
                    // both fields are static and set on the class itself.
                    field.setInt(null, 1000 * 100000);
                    Field field2 = clazz.getDeclaredField("mTwiceBaseCacheSize");
                    field2.setAccessible(true);
                    field2.setInt(null, 1000 * 100000);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // stops the finalizer watchdog daemon
    private static void changeWatchDogDemon() {
        try {
            Class<?> downClazz = Class.forName("java.lang.Daemons" + "$FinalizerWatchdogDaemon");
            // stop is declared on the daemon's superclass, so it is looked up there and invoked on
            // the INSTANCE singleton; any failure is caught and printed.
            Method method = downClazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = downClazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object obj = field.get(null);
            method.invoke(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
