package statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one tracker event from a command id and its key/value maps.
 */
public class NewReportEvent {

    @SafeVarargs
    public static Map<String, Object> make(int cmd, Map<String, Object>... keyValues) {
        Map<String, Object> map = new HashMap<>();
        if (keyValues != null) {
            for (Map<String, Object> values : keyValues) {
                if (values != null) {
                    map.putAll(values);
                }
            }
        }
        map.put("cmd", String.valueOf(cmd));
        return map;
    }
}
