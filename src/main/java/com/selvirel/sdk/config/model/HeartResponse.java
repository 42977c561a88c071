package com.selvirel.sdk.config.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET config/heart: data HeartModel.
 */
public class HeartResponse extends QResponse<HeartModel> {
}
