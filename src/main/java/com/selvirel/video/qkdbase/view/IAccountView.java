/*
 * Declares the callbacks an account presenter uses to report the outcome of each account request
 * to a page. Each request has a success and a failure method, except logout, which has only a
 * success; failures carry an int code and a message, while successes carry a model, a Response or
 * an untyped Object. AccountViewWrapper gives every method an empty body, so implementers can
 * override just the pairs they need.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.PetInfo;

/**
 * Receives AccountPresenter's answers: sign-in and out, member and pet info, captchas, binding
 * WeChat / Alipay / phone, avatar and nickname, account removal. Failures carry the server's code
 * and message.
 */
public interface IAccountView {

    /**
     * Logout has no failure counterpart, so no method here reports a failed logout.
     */
    void logoutSuccess(Object member);

    void getMemberInfoSuccess(MemberInfo memberInfo);

    void getMemberInfoFailed(int code, String message);

    void getPetInfoSuccess(PetInfo petInfo);

    void getPetInfoFailed(int code, String message);

    /**
     * Guest member info and guest info are separate requests, each with its own answer pair.
     */
    void getGuestMemberInfoSuccess(MemberInfo memberInfo);

    void getGuestMemberInfoFailed(int code, String message);

    void getGuestInfoSuccess(MemberInfo memberInfo);

    void getGuestInfoFailed(int code, String message);

    /**
     * Login data arrives as Object, so implementers cast it to the type the presenter sends.
     */
    void loginSuccess(Object loginData);

    void loginFailed(int code, String message);

    void quickLoginSuccess(Object loginData);

    void quickLoginFailed(int code, String message);

    void guestLoginSuccess(Object loginData);

    void guestLoginFailed(int code, String message);

    void loginByWxSuccess(WXAuthEntity wxAuthEntity);

    void loginByWxFailed(int code, String message);

    void getWxAuthParamsSuccess(WXMemberInfoModel wxMemberInfoModel);

    void getWxAuthParamsFailed(int code, String message);

    void unbindWxSuccess(Response response);

    void unbindWxFailed(int code, String message);

    void bindWxSuccess(Response response);

    void bindWxFailed(int code, String message);

    void modifyUserInfoSuccess(Response response);

    void modifyUserInfoFailed(int code, String message);

    void getImageCodeSuccess(Object imageCode);

    void getImageCodeFailed(int code, String message);

    void getSmsCaptchaSuccess(Response response);

    void getSmsCaptchaFailed(int code, String message);

    void bindMobileSuccess(Response response);

    void bindMobileFailed(int code, String message);

    void uploadAvatarSuccess(Object avatar);

    void uploadAvatarFailed(int code, String message);

    void setAvatarAndNicknameSuccess(Response response);

    void setAvatarAndNicknameFailed(int code, String message);

    /**
     * The Zfb auth params arrive as a StringResponse, unlike the other Zfb answers, which carry a
     * plain Response.
     */
    void getZfbAuthParamsSuccess(StringResponse response);

    void getZfbAuthParamsFailed(int code, String message);

    void bindZfbSuccess(Response response);

    void bindZfbFailed(int code, String message);

    void unbindZfbSuccess(Response response);

    void unbindZfbFailed(int code, String message);

    void changeBindZfbSuccess(Response response);

    void changeBindZfbFailed(int code, String message);

    /**
     * Success carries no payload.
     */
    void destroyAccountSuccess();

    void destroyAccountFailed(int code, String message);

}
