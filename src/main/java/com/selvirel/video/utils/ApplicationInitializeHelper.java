/*
 * Runs the app's startup work as three stages, each advanced by a background loop, by a blocking
 * finish call or, for two of them, by runStageByIndex, with each step's work run at most once.
 * Each stage keeps two inherited atomic counters: a state that tells callers which step comes
 * next, and a done marker that a caller claims with compareAndSet before doing that step's work. A
 * start method hands a stage's loop to a thread pool. The matching finish method clears the
 * stage's running flag, which stops that loop, then advances the stage on the calling thread until
 * its state reaches 100.
 */
package com.selvirel.video.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.mob.MobSDK;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.share.SocialSDK;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.common.utils.CrashHandler;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper;
import com.selvirel.video.qkdbase.util.InitStepHelper;
import com.selvirel.video.qkdbase.video.QkdPlayer;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class ApplicationInitializeHelper extends AppInitializeHelper {

    private final String tag = "InitializeManager";
    private Context appContext;
    private Application application;
    private String name;

    /**
     * Lazily creates the shared instance under the class lock; the inner null check keeps two
     * threads that both saw null from building two helpers.
     */
    public static AppInitializeHelper getInstance() {
        if (instance == null) {
            synchronized (ApplicationInitializeHelper.class) {
                if (instance == null) {
                    instance = new ApplicationInitializeHelper();
                }
            }
        }
        return instance;
    }

    private ApplicationInitializeHelper() {
        // Context and application are captured once here, and every later stage step uses these
        // references instead of fresh ContextUtil lookups.
        appContext = ContextUtil.getContext();
        application = ContextUtil.getApplication();
    }

    private void runFirstStageLoop() {
        // Stops when the stage finishes or when finishFirstStage clears the running flag and takes
        // over; with no contention, two iterations finish it (10 to 20, then 20 to 100).
        while (firstStageState.get() < 100 && firstStageRunning.get()) {
            advanceFirstStage(appContext, application);
        }
    }

    private void drainFirstStage() {
        // Clearing the flag first makes the pool loop exit at its next check, so the rest of the
        // stage is driven here; if another thread holds the step, this loop spins until that
        // thread moves the state on.
        firstStageRunning.compareAndSet(true, false);
        while (firstStageState.get() < 100) {
            advanceFirstStage(appContext, application);
        }
    }

    private void runSecondStageLoop() {
        while (secondStageState.get() < 100 && secondStageRunning.get()) {
            advanceSecondStage(appContext, application);
        }
    }

    private void drainSecondStage() {
        // Same hand-over as drainFirstStage: the caller blocks until the second stage reaches 100.
        secondStageRunning.compareAndSet(true, false);
        while (secondStageState.get() < 100) {
            advanceSecondStage(appContext, application);
        }
    }

    private void runThirdStageLoop() {
        while (thirdStageState.get() < 100 && thirdStageRunning.get()) {
            advanceThirdStage(appContext, application);
        }
    }

    private void drainThirdStage() {
        thirdStageRunning.compareAndSet(true, false);
        // The third stage has a single step; if the pool thread holds its marker, this spins until
        // that thread sets the state to 100.
        while (thirdStageState.get() < 100) {
            advanceThirdStage(appContext, application);
        }
    }

    // Stage states: 10 = pending, 20 = first step done, 100 = finished
    private void advanceFirstStage(Context context, Application application) {
        // The done marker is claimed atomically before the step's work. A second caller that sees
        // it only re-reads the state until the first caller advances it.
        switch (firstStageState.get()) {
            case 10:
                // Example: state 10 and marker 0, so this call claims the marker (0 to 10), runs
                // crash handler, network and player setup, then moves the state to 20; a racing
                // caller fails the claim and breaks out with nothing changed.
                if (firstStageDone.compareAndSet(0, 10)) {
                    CrashHandler.getInstance().install();
                    TestEnvironmentUtil.setTestEnvironment(false);
                    HttpConnector.init(context, false);
                    QkdPlayer.init(context);
                    firstStageState.compareAndSet(10, 20);
                }
                break;
            case 20:
                // Two callers can both pass this check, but set(20) gives the same result twice
                // and only one compareAndSet from 20 to 100 succeeds, so the stage still finishes
                // once.
                if (firstStageDone.get() != 20) {
                    firstStageDone.set(20);
                    firstStageState.compareAndSet(20, 100);
                }
                break;
            default:
                break;
        }
    }

    private void advanceSecondStage(Context context, Application application) {
        switch (secondStageState.get()) {
            case 10:
                // Same claim-then-advance pattern as the first stage, with a single call as its
                // work.
                if (secondStageDone.compareAndSet(0, 10)) {
                    InitStepHelper.getInstance().c(context);
                    secondStageState.compareAndSet(10, 20);
                }
                break;
            case 20:
                if (secondStageDone.get() != 20) {
                    secondStageDone.set(20);
                    secondStageState.compareAndSet(20, 100);
                }
                break;
            default:
                break;
        }
    }

    private void advanceThirdStage(Context context, Application application) {
        // Only state 10 has work; this stage goes straight from 10 to 100 with no middle step.
        if (thirdStageState.get() != 10) {
            return;
        }
        if (thirdStageDone.compareAndSet(0, 10)) {
            // The StrictMode call is made through reflection and only on Android N or later; if it
            // fails, the exception is printed and the rest of the stage still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LoadedApkHuaWei.hookHuaWeiVerifier(application);
            SocialSDK.init(context);
            InitStepHelper.getInstance().b(application);
            LoginPopupManager.getInstance().init();
            InitStepHelper.getInstance().a();
            InitStepHelper.getInstance().b();
            BackgroundSurvivalTimeHelper.getInstance().a();
            BackgroundSurvivalTimeHelper.getInstance().c();
            InitStepHelper.getInstance().a(this.application, TestEnvironmentUtil.testEnvironment);
            // The state moves to 100 only after every call above returns; if one throws, the
            // marker stays claimed and the state stays 10.
            thirdStageState.compareAndSet(10, 100);
        }
    }

    @Override
    public void startFirstStageAsync() {
        // Returns at once after handing the first stage's loop to the IMMEDIATE-priority pool;
        // finishFirstStage can later complete the stage on the caller's thread.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE)
                .execute(() -> {
                    runFirstStageLoop();
                });
    }

    @Override
    public void finishFirstStage() {
        drainFirstStage();
    }

    @Override
    public void startThirdStageAsync() {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE)
                .execute(() -> {
                    runThirdStageLoop();
                });
    }

    @Override
    public void finishThirdStage() {
        drainThirdStage();
    }

    @Override
    public void startSecondStageAsync() {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE)
                .execute(() -> {
                    runSecondStageLoop();
                });
    }

    @Override
    public void finishSecondStage() {
        drainSecondStage();
    }

    // Busy-waits while another thread is running the requested stage
    @Override
    public void runStageByIndex(int stage) {
        // Stage 1 maps to the first stage and 3 to the second; each continue restarts the while
        // loop, not the switch.
        AtomicBoolean running = new AtomicBoolean(true);
        while (running.get()) {
            switch (stage) {
                case 1:
                    // Marker 10 means a caller has claimed the first step, and it stays 10 until
                    // advanceFirstStage's second step sets 20, so this spin lasts until then.
                    if (firstStageDone.get() == 10) {
                        continue;
                    }
                    // Marker 20 means the step has already run, so there is nothing to do.
                    if (firstStageDone.get() > 10) {
                        running.compareAndSet(true, false);
                        continue;
                    }
                    // A lost claim loops back and reads the marker again.
                    if (!firstStageDone.compareAndSet(0, 10)) {
                        continue;
                    }
                    CrashHandler.getInstance().install();
                    HttpConnector.init(appContext, false);
                    QkdPlayer.init(appContext);
                    // Leaves the marker at 10 and the state at 20, so advanceFirstStage's second
                    // step still finishes the stage.
                    firstStageState.compareAndSet(10, 20);
                    running.compareAndSet(true, false);
                    break;
                case 3:
                    if (secondStageDone.get() == 10) {
                        continue;
                    }
                    if (secondStageDone.get() > 10) {
                        running.compareAndSet(true, false);
                        continue;
                    }
                    if (!secondStageDone.compareAndSet(0, 10)) {
                        continue;
                    }
                    // Mirrors case 1 for the second stage: afterwards marker 10 and state 20 wait
                    // for advanceSecondStage's second step.
                    InitStepHelper.getInstance().c(appContext);
                    secondStageState.compareAndSet(10, 20);
                    running.compareAndSet(true, false);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void initMobSdk() {
        MobSDK.a(true, null);
    }
}
