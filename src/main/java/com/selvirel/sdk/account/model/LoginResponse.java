package com.selvirel.sdk.account.model;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.user.model.UserModel;

/**
 * Reply of the sign-in calls: data the signed-in UserModel (with its token).
 */
public class LoginResponse extends QResponse<UserModel> {
}
