package com.selvirel.sdk.account.model;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.user.model.UserModel;

/**
 * Reply of POST account/logout: data {"member": UserModel} (the guest the device falls back to).
 */
public class LogoutResponse extends QResponse<LogoutResponse.Data> {


    public static class Data {
        private UserModel member;

        public UserModel getMember() {
            return member;
        }
    }
}
