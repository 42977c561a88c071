/*
 * Robolectric tests of reporting into the DataTracker's list of posted events. Two events reported
 * one after the other must arrive last and in order, with the same unique_id and serial numbers
 * one apart. Report.reportImmediate must refuse CMD_137 while the immediateReportEnabled flag is
 * off. With the flag on it must post CMD_137 with its values, and it must still refuse 4003.
 */
package statistic.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.sdk.config.AbTestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void eventsReachTheTrackerNumberedInOrder() {
        RuntimeEnvironment.getApplication();
        ReportUtil.create(4003).put("action", 1).report();
        ReportUtil.reportEvent(CmdManager.CMD_136);

        List<Map<String, Object>> events = DataTracker.get().getPostedEvents();
        // Reading from the end of the list keeps the check right even when earlier tests or
        // start-up have already posted events.
        Map<String, Object> first = events.get(events.size() - 2);
        Map<String, Object> second = events.get(events.size() - 1);
        assertEquals(4003, first.get("cmd"));
        // The action is put as the int 1, but the posted event holds the string "1".
        assertEquals("1", first.get("action"));
        assertEquals(CmdManager.CMD_136, second.get("cmd"));
        assertEquals(first.get("unique_id"), second.get("unique_id"));
        // serial_number is posted as a string and parsed here; for example 57 for the first event
        // requires 58 for the second.
        assertEquals(Long.parseLong((String) first.get("serial_number")) + 1,
                Long.parseLong((String) second.get("serial_number")));
    }

    @Test
    public void onlyTheListedCommandsGoOutImmediatelyWhileSwitchedOn() {
        RuntimeEnvironment.getApplication();
        Map<String, Object> values = new HashMap<>();
        values.put("scene", "push");
        assertFalse(Report.reportImmediate(CmdManager.CMD_137, values));

        JsonObject flags = new JsonObject();
        flags.addProperty("immediateReportEnabled", true);
        AbTestManager.getInstance().update(flags);
        try {
            assertTrue(Report.reportImmediate(CmdManager.CMD_137, values));
            List<Map<String, Object>> events = DataTracker.get().getPostedEvents();
            assertEquals(CmdManager.CMD_137, events.get(events.size() - 1).get("cmd"));
            assertEquals("push", events.get(events.size() - 1).get("scene"));
            // 4003 is refused even with the flag on, so the flag alone does not send a command at
            // once.
            assertFalse(Report.reportImmediate(4003, values));
        } finally {
            flags.addProperty("immediateReportEnabled", false);
            AbTestManager.getInstance().update(flags);
        }
    }
}
