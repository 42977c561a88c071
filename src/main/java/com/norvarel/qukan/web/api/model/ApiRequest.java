package com.norvarel.qukan.web.api.model;

import java.util.Map;

/**
 * Request models of the web module.
 */
public class ApiRequest {

    /**
     * The page a jump URI's "data" parameter names: destClass is a route name under qkan://app/
     * (e.g. "web_activity") and params are the extras handed to it.
     */
    public static class PageSegue {
        public String destClass;
        public int version;
        public boolean needLogin;
        public Map<String, Object> params;
    }
}
