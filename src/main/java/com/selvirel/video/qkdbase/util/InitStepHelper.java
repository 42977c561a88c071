/*
 * Tells the main process from a sub process by comparing the process name with the package name,
 * which comes from the stored application or, before one is stored, from ContextUtil. The init
 * calls from the application start keep the first application they receive and set their step
 * flags; finishInit also starts Fresco once. The calls may come in any order, since each fills in
 * the application only while it is still null.
 */
package com.selvirel.video.qkdbase.util;

import com.facebook.drawee.backends.pipeline.Fresco;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;

/**
 * Tells the main process from sub processes and records the application's init steps.
 */
public class InitStepHelper {

    private static volatile InitStepHelper instance;

    private Application application;
    private boolean preInitDone;
    private boolean testDevice;
    private String channel;
    private volatile boolean initFinished;
    private volatile boolean contextStepDone;
    private volatile boolean applicationStepDone;
    private volatile boolean firstStepDone;
    private volatile boolean secondStepDone;
    private volatile boolean lastStepDone;

    public static InitStepHelper getInstance() {
        if (instance == null) {
            synchronized (InitStepHelper.class) {
                if (instance == null) {
                    instance = new InitStepHelper();
                }
            }
        }
        return instance;
    }

    private String packageName() {
        // Falls back to the shared context so the checks work before any init call; with neither,
        // the package name is null.
        Context context = application != null ? application : ContextUtil.getContext();
        return context != null ? context.getPackageName() : null;
    }

    /**
     * The main process carries the package name itself (an unknown name counts as main).
     */
    public boolean isMainProcess(String processName) {
        // With package "com.a", the name "com.a" is main, and so are a null or empty name;
        // "com.a:push" is not.
        return TextUtils.isEmpty(processName) || TextUtils.equals(processName, packageName());
    }

    /**
     * A sub process is named "package:suffix".
     */
    public boolean isSubProcess(String processName) {
        String pkg = packageName();
        // The colon keeps a lookalike out: with package "com.a", "com.a:push" is a sub process but
        // "com.ab:push" is not; a null package makes nothing a sub process.
        return !TextUtils.isEmpty(processName) && pkg != null && processName.startsWith(pkg + ":");
    }

    public void preInit(Application application, boolean force) {
        this.application = application;
        preInitDone = true;
    }

    public void initTestEnvironment(boolean isTestDevice, String channel, Application application) {
        this.testDevice = isTestDevice;
        this.channel = channel;
        if (this.application == null) {
            this.application = application;
        }
    }

    public void finishInit(Application application) {
        if (this.application == null) {
            this.application = application;
        }
        // Image loading (SimpleDraweeView, LoadImageUtil) is ready before the first screen.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(application);
        }
        initFinished = true;
    }

    /** Second start stage: context-bound step. */
    public void c(Context context) {
        contextStepDone = true;
    }

    /** Third start stage: application-bound step. */
    public void b(Application application) {
        if (this.application == null) {
            this.application = application;
        }
        applicationStepDone = true;
    }

    public void a() {
        firstStepDone = true;
    }

    public void b() {
        secondStepDone = true;
    }

    public void a(Application application, boolean testEnvironment) {
        if (this.application == null) {
            this.application = application;
        }
        // OR-ing keeps a test device flag set by initTestEnvironment; a later false cannot clear
        // it.
        this.testDevice = this.testDevice || testEnvironment;
        lastStepDone = true;
    }
}
