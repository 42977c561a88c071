package com.selvirel.video.qkdbase.util.apm;

import android.app.Application;
import android.os.SystemClock;

import statistic.report.CmdManager;
import statistic.report.ReportUtil;

/**
 * App performance records: the uptime at which each start stage or page was reached, measured
 * from init, sent as a report event.
 */
public class AppApmManager {

    private static final int CMD_APM = CmdManager.CMD_4000;
    private static final AppApmManager INSTANCE = new AppApmManager();

    private volatile long initUptime = -1;

    public static AppApmManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        initUptime = SystemClock.uptimeMillis();
    }

    /**
     * A start stage (e.g. 2 = Application created) reached now.
     */
    public void record(int stage, String name) {
        send(stage, name, "stage");
    }

    public void reportPageShow(int page, String name) {
        send(page, name, "page");
    }

    private void send(int id, String name, String kind) {
        if (initUptime < 0) {
            return;
        }
        ReportUtil.create(CMD_APM)
                .put("type", kind)
                .put("id", id)
                .put("name", name)
                .put("time", SystemClock.uptimeMillis() - initUptime)
                .report();
    }
}
