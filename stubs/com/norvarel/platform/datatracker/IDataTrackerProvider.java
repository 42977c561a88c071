/*
 * Stand-in for the maker's data-tracker SDK: the provider the app hands to it, which supplies the
 * parameters sent with every event.
 */
package com.norvarel.platform.datatracker;

import java.util.Map;

public interface IDataTrackerProvider {

    Map<String, String> getCommonParams();
}
