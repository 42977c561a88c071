package com.selvirel.sdk.config.model;

import com.google.gson.JsonObject;
import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET config/dynamic: data an object of A/B flags (merged into AbTestManager).
 */
public class DynamicConfigResponse extends QResponse<JsonObject> {
}
