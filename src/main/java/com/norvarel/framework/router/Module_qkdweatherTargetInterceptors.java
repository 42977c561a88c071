/*
 * Attaches interceptor URI lists to target classes in a shared map. Both city-list weather screens
 * get the same single login interceptor key, and a later put for either class replaces its list.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.TargetInterceptors;
import com.selvirel.video.weather.view.activity.ConcernedCitiesActivity;
import com.selvirel.video.weather.view.activity.SelectCityActivity;

import java.util.Map;

public class Module_qkdweatherTargetInterceptors implements TargetInterceptors {

    public Module_qkdweatherTargetInterceptors() {
    }

    @Override
    public void handle(Map<Class<?>, String[]> table) {
        table.put(ConcernedCitiesActivity.class, new String[]{"qkan://appLoginInterceptor"});
        table.put(SelectCityActivity.class, new String[]{"qkan://appLoginInterceptor"});
    }
}
