/*
 * Sends events to Report.getInstance().trackReport by two routes. The Event builder takes any
 * command id plus string-valued parameters. The named methods take a caller's ReportInfo, and send
 * stamps each one's fixed CmdManager constant on it. reportPlayError and reportPlayData first
 * merge string extras into the info's parameter map. send drops a null info without reporting
 * anything, but the builder always sends.
 */
package statistic.report;

import com.selvirel.sdk.video.model.ReportInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Report entry points. create(cmd).put(key, value)...report() sends one event with the given
 * command id (e.g. 4003) and parameters. Each named method sends its ReportInfo under its own
 * command id from CmdManager (the first commit names no id for these events, so each method has a
 * distinct id of its own).
 */
public class ReportUtil {

    /**
     * Each call returns a new builder, so nothing is shared between events.
     */
    public static Event create(int cmd) {
        return new Event(cmd);
    }

    /**
     * Sends the command with no parameters.
     */
    public static void reportEvent(int cmd) {
        // Sends an empty parameter map under the given id.
        create(cmd).report();
    }

    public static void reportWithdraw(ReportInfo info) {
        // Each named method from here down only passes the caller's info and its own CmdManager
        // constant to send.
        send(CmdManager.CMD_2033, info);
    }

    public static void reportTreasureBox(ReportInfo info) {
        send(CmdManager.CMD_2034, info);
    }

    public static void reportPersonMenu(ReportInfo info) {
        send(CmdManager.CMD_2035, info);
    }

    public static void reportHourTaskEntry(ReportInfo info) {
        send(CmdManager.CMD_2036, info);
    }

    public static void reportAppComment(ReportInfo info) {
        send(CmdManager.CMD_2037, info);
    }

    public static void reportLockScreenAlert(ReportInfo info) {
        send(CmdManager.CMD_2038, info);
    }

    public static void reportTomorrowProfit(ReportInfo info) {
        send(CmdManager.CMD_2039, info);
    }

    public static void reportToast(ReportInfo info) {
        send(CmdManager.CMD_2040, info);
    }

    public static void reportSpeedUpDialog(ReportInfo info) {
        send(CmdManager.CMD_2041, info);
    }

    public static void reportLockScreenTip(ReportInfo info) {
        send(CmdManager.CMD_2042, info);
    }

    public static void reportHourCoin(ReportInfo info) {
        send(CmdManager.CMD_2043, info);
    }

    public static void reportCoinDialogGuide(ReportInfo info) {
        send(CmdManager.CMD_2044, info);
    }

    public static void reportCoinDialog(ReportInfo info) {
        send(CmdManager.CMD_2045, info);
    }

    public static void reportCleanCoinBubble(ReportInfo info) {
        send(CmdManager.CMD_2046, info);
    }

    public static void reportCheckInRemind(ReportInfo info) {
        send(CmdManager.CMD_2047, info);
    }

    public static void reportCharge(ReportInfo info) {
        send(CmdManager.CMD_2048, info);
    }

    public static void reportTimerTips(ReportInfo info) {
        send(CmdManager.CMD_2049, info);
    }

    public static void reportTimerTask(ReportInfo info) {
        send(CmdManager.CMD_2050, info);
    }

    public static void reportLockScreen(ReportInfo info) {
        send(CmdManager.CMD_2051, info);
    }

    public static void reportKaWithdrawGuide(ReportInfo info) {
        send(CmdManager.CMD_2052, info);
    }

    public static void reportCoinDialogReward(ReportInfo info) {
        send(CmdManager.CMD_2053, info);
    }

    public static void reportBubble(ReportInfo info) {
        send(CmdManager.CMD_2054, info);
    }

    public static void reportWithdrawClick(ReportInfo info) {
        send(CmdManager.CMD_2055, info);
    }

    public static void reportTimerState(ReportInfo info) {
        send(CmdManager.CMD_2056, info);
    }

    public static void reportPlayError(ReportInfo info, Map<String, String> ext) {
        // withExt runs before send, so the extras are in the map before the command id is set.
        send(CmdManager.CMD_2057, withExt(info, ext));
    }

    public static void reportPlayData(ReportInfo info, Map<String, String> ext) {
        send(CmdManager.CMD_2058, withExt(info, ext));
    }

    /**
     * Adds the player's extra values to the event's parameters.
     */
    private static ReportInfo withExt(ReportInfo info, Map<String, String> ext) {
        if (ext != null) {
            // Values from ext replace any same key in the map getmParamMap returns; for example,
            // an existing "code" of "1" and an ext "code" of "2" leave "2".
            info.getmParamMap().putAll(ext);
        }
        return info;
    }

    public static void reportHourTask(ReportInfo info) {
        send(CmdManager.CMD_2059, info);
    }

    public static void reportCheckInDialog(ReportInfo info) {
        send(CmdManager.CMD_2060, info);
    }

    public static void reportAppLaunch(ReportInfo info) {
        send(CmdManager.CMD_2061, info);
    }

    public static void reportAdRequest(ReportInfo info) {
        send(CmdManager.CMD_2062, info);
    }

    public static void reportAdMenu(ReportInfo info) {
        send(CmdManager.CMD_2063, info);
    }

    public static void reportAdLoaded(ReportInfo info) {
        send(CmdManager.CMD_2064, info);
    }

    public static void reportAdFailed(ReportInfo info) {
        send(CmdManager.CMD_2065, info);
    }

    public static void reportNewbieRedWallet(ReportInfo info) {
        send(CmdManager.CMD_2066, info);
    }

    public static void reportPushAliasTag(ReportInfo info) {
        send(CmdManager.CMD_2067, info);
    }

    public static void reportRemoveAdFloat(ReportInfo info) {
        send(CmdManager.CMD_2068, info);
    }

    public static void reportNewsFeedClick(ReportInfo info) {
        send(CmdManager.CMD_2072, info);
    }

    public static void reportNotificationAd(ReportInfo info) {
        send(CmdManager.CMD_2075, info);
    }

    public static void reportNewsFeedPlayDuration(ReportInfo info) {
        send(CmdManager.CMD_2076, info);
    }

    public static void reportNewsFeedShow(ReportInfo info) {
        send(CmdManager.CMD_2077, info);
    }

    public static void reportFloatToastGuide(ReportInfo info) {
        send(CmdManager.CMD_2078, info);
    }

    public static void reportDoubleClickGuide(ReportInfo info) {
        send(CmdManager.CMD_2079, info);
    }

    public static void reportSlideGuide(ReportInfo info) {
        send(CmdManager.CMD_2080, info);
    }

    public static void reportCoverLoadFail(ReportInfo info) {
        send(CmdManager.CMD_2081, info);
    }

    public static void reportPermanentNotification(ReportInfo info) {
        send(CmdManager.CMD_2082, info);
    }

    private static void send(int cmd, ReportInfo info) {
        // No event is sent for a missing info, and the caller gets no sign of it.
        if (info == null) {
            return;
        }
        // trackReport receives what setCmd returns.
        Report.getInstance().trackReport(info.setCmd(cmd));
    }

    /**
     * One event being built.
     */
    public static class Event {
        private final int cmd;
        /**
         * One map per builder; putting the same key twice keeps the last value.
         */
        private final Map<String, Object> params = new HashMap<>();

        Event(int cmd) {
            this.cmd = cmd;
        }

        public Event put(String key, Object value) {
            // Values are stored as strings, so put("count", 3) stores "3"; a null value stays
            // null, which HashMap allows.
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public void report() {
            // A new ReportInfo is made on every call, so calling report twice sends two events
            // with the same parameters.
            ReportInfo info = ReportInfo.newInstance();
            Report.getInstance().trackReport(info.setCmd(cmd).setmParamMap(params));
        }
    }
}
