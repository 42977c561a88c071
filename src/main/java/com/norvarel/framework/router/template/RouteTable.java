package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * A module's route URIs and the activity or fragment class each opens.
 */
public interface RouteTable {

    void handle(Map<String, Class<?>> table);
}
