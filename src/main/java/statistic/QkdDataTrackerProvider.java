/*
 * Builds a new map of the parameters sent with every event each time the tracker asks.
 */
package statistic;

import android.content.Context;

import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the parameters the tracker sends with every event: package, version and channel.
 */
public class QkdDataTrackerProvider implements IDataTrackerProvider {

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        Context context = ContextUtil.getContext();
        // With no context, pkg and channel are left out, but version is still added.
        if (context != null) {
            params.put("pkg", context.getPackageName());
            params.put("channel", AppUtil.getChannel(context));
        }
        params.put("version", AppUtil.getVersionName());
        return params;
    }
}
