/*
 * Declares the account requests a screen can issue: profile, status and member queries, phone
 * registration and login, password and profile edits, captcha and image codes, mobile, Wx and Zfb
 * bindings, avatar upload, form submit and quick login. All of them return void.
 */
package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.io.File;
import java.util.Map;

/**
 * Account operations; results reach the view as AccountEvents.
 */
public interface IAccountPresenter extends IBasePresenter {

    void requestProfile();

    void requestAccountStatus();

    void requestWithToken(String token);

    void requestGuestMemberInfo();

    void requestRegister(String phone, String password, String code, int type);

    void requestLogin(String phone, String password);

    void requestLogout();

    void requestChangePassword(String oldPwd, String newPwd);

    void requestModifyUserInfo(String field, String value);

    void requestCaptchaCode(String imgCode);

    void requestBindMobile(String phone, String code);

    void requestUpdateProfile(String qq, String email, String gender, String birthday);

    void requestMemberInfo();

    void requestPetInfo(String inviteId, String boxId);

    void requestGuestInfo();

    void requestWxLogin(String openId, String callback, String bindUserId, String bindUserName, String optionType);

    void requestImageCode();

    void requestWxAuthParams();

    void requestAccountBinding(String loginName, String password);

    /**
     * requestUploadAvatar takes the file itself and requestSubmitForm takes a map of field names
     * to values; every other request takes plain strings, an int, or nothing.
     */
    void requestUploadAvatar(File file);

    void requestSubmitForm(Map<String, String> params);

    void requestBindZfbAccount(String userId, String openId, String refreshToken, String accessToken);

    void requestUnbindWx(String loginName, String password);

    void requestQuickLogin();
}
