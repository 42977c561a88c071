package statistic.report;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.Map;

/**
 * Sends the events Report.reportImmediate hands over at once, bypassing any queue. The command
 * id is the "cmd" entry of the map.
 */
public class ImmediatelyReportManager {

    private static final ImmediatelyReportManager INSTANCE = new ImmediatelyReportManager();

    public static ImmediatelyReportManager getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, Object> event) {
        if (event == null) {
            return;
        }
        int cmd = 0;
        try {
            cmd = Integer.parseInt(String.valueOf(event.get("cmd")));
        } catch (NumberFormatException ignored) {
        }
        DataTracker.get().trackImmediate(cmd, event);
    }
}
