package com.selvirel.sdk.account.model;

import com.selvirel.sdk.http.QResponse;

/**
 * A reply whose data is one string.
 */
public class StringResponse extends QResponse<String> {
}
