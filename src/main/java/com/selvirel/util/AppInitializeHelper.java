package com.selvirel.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's three-stage start-up. Each stage's progress is held in atomics so that a pool
 * thread and a caller can share it: a state (10 = pending, 20 = first step done, 100 = finished),
 * a done marker (the step last taken, 0 = none) and a running flag that lets the pool thread go
 * on. The subclass supplies the steps and publishes itself in {@link #instance}.
 */
public abstract class AppInitializeHelper {
    protected static volatile AppInitializeHelper instance;

    protected static final AtomicInteger firstStageState = new AtomicInteger(0);
    protected static final AtomicInteger secondStageState = new AtomicInteger(0);
    protected static final AtomicInteger thirdStageState = new AtomicInteger(0);
    protected static final AtomicInteger firstStageDone = new AtomicInteger(0);
    protected static final AtomicInteger secondStageDone = new AtomicInteger(0);
    protected static final AtomicInteger thirdStageDone = new AtomicInteger(0);
    protected static final AtomicBoolean firstStageRunning = new AtomicBoolean(false);
    protected static final AtomicBoolean secondStageRunning = new AtomicBoolean(false);
    protected static final AtomicBoolean thirdStageRunning = new AtomicBoolean(false);

    /**
     * Sets every stage to pending and lets the pool threads run them. Called once at start,
     * before any stage begins.
     */
    public static void prepare() {
        firstStageState.set(10);
        secondStageState.set(10);
        thirdStageState.set(10);
        firstStageDone.set(0);
        secondStageDone.set(0);
        thirdStageDone.set(0);
        firstStageRunning.set(true);
        secondStageRunning.set(true);
        thirdStageRunning.set(true);
    }

    /**
     * The helper the app created, or null before that.
     */
    public static AppInitializeHelper getInstance() {
        return instance;
    }

    /**
     * True once the second stage's work (stage index 3) has run, on a pool thread or through
     * initialize(3). Callers use it before loading images.
     */
    public boolean isInitialized() {
        return secondStageState.get() >= 20;
    }

    /**
     * Runs the work of one stage on the calling thread (see runStageByIndex).
     */
    public void initialize(int stage) {
        runStageByIndex(stage);
    }

    public abstract void startFirstStageAsync();

    public abstract void finishFirstStage();

    public abstract void startSecondStageAsync();

    public abstract void finishSecondStage();

    public abstract void startThirdStageAsync();

    public abstract void finishThirdStage();

    public abstract void runStageByIndex(int stage);

    public abstract void initMobSdk();
}
