/*
 * Collects analytics events, stamps each with a per-instance id and a rising serial number, and
 * hands them to a data tracker either directly or through a queue. The singleton reads an A/B flag
 * once when built. With the flag on, trackReport only enqueues, and TrackerWorkingThread sends
 * queued events after requestFlush has been called; with it off, events go straight to
 * DataTrackerWrapper. reportNow sends with trackImmediate after letting reportImmediate divert
 * five command ids. onAppResumed and onAppPaused keep a running foreground time in SpUtil and
 * report it as CMD_136.
 */
package statistic.report;

import android.content.Context;
import android.os.SystemClock;

import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.ReportModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import statistic.NewReportEvent;
import statistic.QkdDataTrackerProvider;

public class Report {
    private final static String TAG = "--Report--";
    public static boolean enabled;
    private static final String KEY_APP_RESUME_TIME = "key_app_resume_time";
    private static final String KEY_APP_PAUSE_TIME = "key_app_pause_time";

    private static final String KEY_APP_SESSION_TIME = "key_app_session_time";
    /**
     * This holds the elapsed-realtime of the last onAppResumed, or 0 after a pause. onAppPaused
     * adds time to the total only while it is positive.
     */
    private static long sessionStartTime;

    private static final int SESSION_TIMEOUT_SECONDS = 30;

    private static int sampleCounter = 0;
    private static int sampleLimit = 0;
    private static boolean running = true;
    private final static int MAX_SLEEP_INTERVAL = 200;
    /**
     * This is the worker's current sleep in ms. It doubles while the queue is empty, capped at
     * MAX_SLEEP_INTERVAL (50, 100, 200), and goes back to 50 after a drain.
     */
    private static int sleepInterval = 50;

    /**
     * The field is volatile so that the double-checked getInstance never gives another thread a
     * partly built Report.
     */
    private static volatile Report instance = null;
    /**
     * trackReport fills this queue in queue mode and drainQueue empties it. LinkedBlockingQueue
     * with no capacity argument is bounded only by Integer.MAX_VALUE, so offer does not refuse in
     * practice.
     */
    public static BlockingQueue<ReportModel> pendingReports = new LinkedBlockingQueue<>();
    /**
     * requestFlush sets this flag, and the worker drains a non-empty queue only while it is true.
     */
    private static AtomicBoolean flushRequested = new AtomicBoolean(false);

    /**
     * The value is read from AbTestManager once in the constructor, so a later flag change does
     * not switch this instance between queue mode and direct mode.
     */
    private boolean useTrackerQueue = false;

    private AtomicLong serialNumber = new AtomicLong(0);
    /**
     * uniqueId is set to wall-clock ms at construction and sent as unique_id with every event.
     * serialNumber starts at 0 and is incremented before each stamp, so the first event carries
     * "1".
     */
    private AtomicLong uniqueId = new AtomicLong(0);

    private volatile boolean initialized = false;

    public long lastPauseTime = 0L;
    public long lastResumeTime = 0L;

    private Report() {
        useTrackerQueue = AbTestManager.getInstance().isTrackerQueueEnabled();

        uniqueId.set(System.currentTimeMillis());
        serialNumber.set(0);

        // The worker starts only in queue mode. Without it, anything placed in pendingReports
        // would never be sent.
        if (useTrackerQueue) {
            new TrackerWorkingThread().start();
        }
    }

    public static Report getInstance() {
        if (instance == null) {
            synchronized (Report.class) {
                if (instance == null) {
                    instance = new Report();
                }
            }
        }
        return instance;
    }

    public void requestFlush() {
        // compareAndSet(false, true) only ever raises the flag, and a call while it is already
        // true changes nothing.
        flushRequested.compareAndSet(false, true);
    }

    /**
     * The synchronized method and the initialized flag make DataTrackerWrapper.init run at most
     * once, even if several threads report first together. Both send paths call this first, so
     * callers need no separate setup.
     */
    public synchronized void initDataTracker() {
        if (!initialized) {
            DataTrackerWrapper.init(ContextUtil.getContext(), new QkdDataTrackerProvider());
            initialized = true;
        }
    }

    public void report(boolean reportNow, final ReportInfo reportInfo) {
        if (reportNow) {
            reportNow(reportInfo);
        } else {
            trackReport(reportInfo);
        }
    }

    public void trackReport(final ReportInfo reportInfo) {

        initDataTracker();

        // The stamps are written into the caller's own map, so reporting the same ReportInfo twice
        // overwrites its serial_number with the newer one.
        reportInfo.getmParamMap().put("unique_id", String.valueOf(uniqueId));
        reportInfo.getmParamMap().put("serial_number", String.valueOf(serialNumber.incrementAndGet()));

        if (useTrackerQueue) {
            try {
                if (pendingReports == null) {
                    pendingReports = new LinkedBlockingQueue<>();
                }
                ReportModel reportModel = ReportModel.newInstance(reportInfo.getCmd(), reportInfo.getmParamMap());
                // In queue mode the event only waits here; it is sent by drainQueue once a flush
                // has been requested.
                pendingReports.offer(reportModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // On the direct path, any Throwable from tracking is sent to Bugly via
                // CrashReport.postCatchedException instead of reaching the caller.
                DataTrackerWrapper.newEvent().cmd(reportInfo.getCmd()).map(NewReportEvent.make(reportInfo.getCmd(), reportInfo.getmParamMap())).track();
            } catch (Throwable t) {
                CrashReport.postCatchedException(t);
            }
        }
    }

    //* 可配置实时上报
    public static boolean reportImmediate(int commandType, Map<String, Object>... keyValues) {
        // The method returns true only when AbTestManager enables immediate reporting and the
        // command is one of the five listed; the caller then skips its normal send. reportNow
        // passes its map as the single element of keyValues.
        if (!AbTestManager.getInstance().isImmediateReportEnabled()) {
            return false;
        }
        if (commandType == CmdManager.CMD_137 ||
                commandType == CmdManager.CMD_166 ||
                commandType == CmdManager.CMD_241 ||
                commandType == CmdManager.CMD_111 ||
                commandType == CmdManager.CMD_112) {
            ImmediatelyReportManager.getInstance().report(NewReportEvent.make(commandType, keyValues));
            return true;
        }
        return false;
    }

    public void reportNow(final ReportInfo reportInfo) {
        initDataTracker();

        reportInfo.getmParamMap().put("unique_id", String.valueOf(uniqueId));
        reportInfo.getmParamMap().put("serial_number", String.valueOf(serialNumber.incrementAndGet()));

        // Stamping happens before this check, so diverted events still use up a serial number.
        if (reportImmediate(reportInfo.getCmd(), reportInfo.getmParamMap())) return;

        if (useTrackerQueue) {
            // The model is built on the calling thread, and the trackImmediate call then runs on
            // HandleActionManager's executor rather than the caller's thread.
            ReportModel reportModel = ReportModel.newInstance(reportInfo.getCmd(), reportInfo.getmParamMap());

            HandleActionManager.getInstance().execute(() -> {
                try {
                    DataTrackerWrapper.newEvent().cmd(reportModel.getCmd()).map(NewReportEvent.make(reportModel.getCmd(), reportModel.getmParamMap())).trackImmediate();
                } catch (Throwable t) {
                    CrashReport.postCatchedException(t);
                }
            });
        } else {
            try {
                DataTrackerWrapper.newEvent().cmd(reportInfo.getCmd()).map(NewReportEvent.make(reportInfo.getCmd(), reportInfo.getmParamMap())).trackImmediate();
            } catch (Throwable t) {
                CrashReport.postCatchedException(t);
            }
        }
    }


    public void postPendingData() {
        try {
            // This asks DataTracker to post its stored events. Any Throwable is swallowed, so a
            // failed post leaves no trace here.
            DataTracker.get().post();
        } catch (Throwable t) {
        }
    }

    public void postPendingDataAgain() {
        try {
            // This makes the same DataTracker post call as postPendingData and swallows errors in
            // the same way.
            DataTracker.get().post();
        } catch (Throwable t) {
        }
    }


    /**
     * The worker loops while running is true, sleeping sleepInterval ms between checks; an
     * exception in one round is printed and the loop goes on.
     */
    private static class TrackerWorkingThread extends Thread {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(sleepInterval);
                    if (!pendingReports.isEmpty()) {
                        // A non-empty queue without a requested flush leaves both the events and
                        // the interval untouched, so they wait for the next round.
                        if (flushRequested.get()) {
                            DebugLoggerHelper.log(TAG + "store tracker continue");
                            drainQueue();
                            sleepInterval = 50;
                        }
                    } else {
                        // An empty queue backs off, for example 50 to 100, then 200, then stays at
                        // 200.
                        if (sleepInterval < MAX_SLEEP_INTERVAL) {
                            sleepInterval *= 2;
                            if (sleepInterval > MAX_SLEEP_INTERVAL) {
                                sleepInterval = MAX_SLEEP_INTERVAL;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void drainQueue() {
            ReportModel reportModel;
            // Polling continues until the queue is empty, which includes events added during the
            // drain. A failed send is reported to CrashReport, and the loop moves on to the next
            // event.
            while ((reportModel = pendingReports.poll()) != null) {
                int cmd = reportModel.getCmd();
                Map<String, Object> map = reportModel.getmParamMap();

                try {
                    DataTrackerWrapper.newEvent().cmd(cmd).map(NewReportEvent.make(cmd, map)).track();
                } catch (Throwable t) {
                    CrashReport.postCatchedException(t);
                }
            }
        }
    }

    /**
     * Adds the time since the last onAppResumed, in elapsed-realtime milliseconds, to the stored
     * total and stores now as the pause time. If more than 30 s passed since the stored pause, the
     * total is reported. For example, a stored 10,000 and now 45,000 give 35 s, which is reported.
     */
    public void onAppPaused(Context activity) {
        if (activity == null) {
            return;
        }
        long nowTime = SystemClock.elapsedRealtime();
        long lastPauseTime = SpUtil.getLong(KEY_APP_PAUSE_TIME, 0L);
        // For example, a resume at 10,000 and a pause at 45,000 add 35,000 ms to the stored total.
        if (sessionStartTime > 0) {
            SpUtil.putLong(KEY_APP_SESSION_TIME, (nowTime - sessionStartTime + SpUtil.getLong(KEY_APP_SESSION_TIME, 0L)));
        }
        sessionStartTime = 0;
        SpUtil.putLong(KEY_APP_PAUSE_TIME, nowTime);
        // Integer division means a gap of 30,999 ms gives 30, which is not over 30, so at least
        // 31,000 ms is needed to report.
        if ((nowTime - lastPauseTime) / 1000 > SESSION_TIMEOUT_SECONDS) {
            reportAppUsedTime(activity, lastPauseTime);
        }
    }

    /**
     * Stores now as the session start read by onAppPaused, then stores now as the pause
     * time. onAppPaused clears sessionStartTime, so a pause without a new resume adds nothing.
     */
    public void onAppResumed(Context activity) {
        long sessionTime = SystemClock.elapsedRealtime();
        if (sessionTime <= 0) {
            return;
        }
        if (activity == null) {
            return;
        }

        sessionStartTime = sessionTime;
        // Writing the pause key here makes the next onAppPaused measure its gap from this resume.
        SpUtil.putLong(KEY_APP_PAUSE_TIME, sessionTime);
    }


    /**
     * Reads the stored total and does nothing when it is 0 or less. Otherwise it sends whole
     * seconds (35,500 ms becomes 35) as CMD_136 through trackReport, so the event takes the queue
     * or direct path like any tracked event. Both keys are cleared before the send, so the total
     * is dropped even if building or tracking the event throws.
     */
    private void reportAppUsedTime(Context activity, long resumeTime) {
        long appUsedDuration = SpUtil.getLong(KEY_APP_SESSION_TIME, 0L);
        if (appUsedDuration <= 0) {
            return;
        }
        long seconds = appUsedDuration / 1000;
        SpUtil.putLong(KEY_APP_SESSION_TIME, 0L);
        SpUtil.putLong(KEY_APP_PAUSE_TIME, 0L);

        try {
            ReportInfo reportInfo = ReportInfo.newInstance();
            trackReport(reportInfo
                    .setCmd(CmdManager.CMD_136)
                    .setmParamMap(reportInfo.generateMap("app_used_time", String.valueOf(seconds)))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
