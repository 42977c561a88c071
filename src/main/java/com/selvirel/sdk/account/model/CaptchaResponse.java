package com.selvirel.sdk.account.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET account/image_code: data the picture of the code (URL or data URI).
 */
public class CaptchaResponse extends QResponse<String> {
}
