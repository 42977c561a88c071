package com.selvirel.sdk.account.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of POST account/avatar: data the new avatar URL.
 */
public class UploadAvatarResponse extends QResponse<String> {
}
