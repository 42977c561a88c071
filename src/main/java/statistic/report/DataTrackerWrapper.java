/*
 * A static front to DataTracker.get(). init hands over the context and parameter provider, and
 * Event is a mutable builder that holds a cmd and map until track or trackImmediate passes them
 * on.
 */
package statistic.report;

import android.content.Context;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

import java.util.Map;

/**
 * The app's way into the data tracker: init once, then newEvent().cmd(..).map(..).track().
 */
public class DataTrackerWrapper {

    public static void init(Context context, IDataTrackerProvider provider) {
        DataTracker.get().init(context, provider);
    }

    public static Event newEvent() {
        return new Event();
    }

    public static class Event {
        /**
         * Stays 0, and map stays null, unless the builder methods set them.
         */
        private int cmd;
        private Map<String, Object> map;

        public Event cmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public Event map(Map<String, Object> map) {
            // Keeps the caller's map itself, not a copy.
            this.map = map;
            return this;
        }

        public void track() {
            DataTracker.get().track(cmd, map);
        }

        public void trackImmediate() {
            DataTracker.get().trackImmediate(cmd, map);
        }
    }
}
