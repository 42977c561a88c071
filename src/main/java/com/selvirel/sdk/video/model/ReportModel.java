/*
 * Holds a report ready to send as a command id and a parameter map. It is built only through
 * newInstance, which owns its own map, so later changes to the caller's map do not reach it.
 */
package com.selvirel.sdk.video.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A report ready to send: its command id and parameters.
 */
public class ReportModel {

    private int cmd;
    private Map<String, Object> mParamMap;

    public static ReportModel newInstance(int cmd, Map<String, Object> paramMap) {
        ReportModel model = new ReportModel();
        model.cmd = cmd;
        // A shallow copy: the keys and values are shared, but adding or removing entries in the
        // source map afterwards leaves this model unchanged. A null map becomes an empty one, so
        // getmParamMap never returns null.
        model.mParamMap = paramMap == null ? new HashMap<>() : new HashMap<>(paramMap);
        return model;
    }

    public int getCmd() {
        return cmd;
    }

    public Map<String, Object> getmParamMap() {
        return mParamMap;
    }
}
