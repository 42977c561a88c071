/*
 * Gives every IAccountView callback an empty body, so a page can subclass this and override only
 * the answers it uses; all other answers are silently dropped. The page is held through a weak
 * reference, so a presenter keeping this view does not keep a closed page from being collected,
 * and overriders must expect getHost to return null.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.PetInfo;

import java.lang.ref.WeakReference;

/**
 * An IAccountView with empty answers, kept by a page (held weakly) that overrides only the answers
 * it needs.
 */
public abstract class AccountViewWrapper implements IAccountView {

    /**
     * Weak so that this view, which may outlive the page, does not pin it in memory.
     */
    private final WeakReference<Object> hostRef;

    /**
     * host is stored weakly and not checked; a null host makes getHost always return null.
     */
    public AccountViewWrapper(Object host) {
        this.hostRef = new WeakReference<>(host);
    }

    /** The page this view belongs to, or null once it is gone. */
    public Object getHost() {
        // Returns null once the host has been garbage collected, so callers check before using it.
        return hostRef.get();
    }

    /**
     * Empty: a logout answer is ignored unless a subclass overrides this.
     */
    @Override
    public void logoutSuccess(Object member) {
    }

    @Override
    public void getMemberInfoSuccess(MemberInfo memberInfo) {
    }

    /**
     * Failures are ignored by default too; code and message are dropped unless overridden.
     */
    @Override
    public void getMemberInfoFailed(int code, String message) {
    }

    @Override
    public void getPetInfoSuccess(PetInfo petInfo) {
    }

    @Override
    public void getPetInfoFailed(int code, String message) {
    }

    @Override
    public void getGuestMemberInfoSuccess(MemberInfo memberInfo) {
    }

    @Override
    public void getGuestMemberInfoFailed(int code, String message) {
    }

    @Override
    public void getGuestInfoSuccess(MemberInfo memberInfo) {
    }

    @Override
    public void getGuestInfoFailed(int code, String message) {
    }

    /**
     * Login results, whatever their type, are dropped unless a subclass overrides these.
     */
    @Override
    public void loginSuccess(Object loginData) {
    }

    @Override
    public void loginFailed(int code, String message) {
    }

    @Override
    public void quickLoginSuccess(Object loginData) {
    }

    @Override
    public void quickLoginFailed(int code, String message) {
    }

    @Override
    public void guestLoginSuccess(Object loginData) {
    }

    @Override
    public void guestLoginFailed(int code, String message) {
    }

    /**
     * WeChat sign-in answers do nothing by default.
     */
    @Override
    public void loginByWxSuccess(WXAuthEntity wxAuthEntity) {
    }

    @Override
    public void loginByWxFailed(int code, String message) {
    }

    @Override
    public void getWxAuthParamsSuccess(WXMemberInfoModel wxMemberInfoModel) {
    }

    @Override
    public void getWxAuthParamsFailed(int code, String message) {
    }

    @Override
    public void unbindWxSuccess(Response response) {
    }

    @Override
    public void unbindWxFailed(int code, String message) {
    }

    @Override
    public void bindWxSuccess(Response response) {
    }

    @Override
    public void bindWxFailed(int code, String message) {
    }

    /**
     * Profile-edit answers are ignored by default.
     */
    @Override
    public void modifyUserInfoSuccess(Response response) {
    }

    @Override
    public void modifyUserInfoFailed(int code, String message) {
    }

    @Override
    public void getImageCodeSuccess(Object imageCode) {
    }

    @Override
    public void getImageCodeFailed(int code, String message) {
    }

    /**
     * Captcha and phone-binding answers are empty; a subclass that overrides a success should also
     * override its failure, or failures pass unseen.
     */
    @Override
    public void getSmsCaptchaSuccess(Response response) {
    }

    @Override
    public void getSmsCaptchaFailed(int code, String message) {
    }

    @Override
    public void bindMobileSuccess(Response response) {
    }

    @Override
    public void bindMobileFailed(int code, String message) {
    }

    @Override
    public void uploadAvatarSuccess(Object avatar) {
    }

    @Override
    public void uploadAvatarFailed(int code, String message) {
    }

    @Override
    public void setAvatarAndNicknameSuccess(Response response) {
    }

    @Override
    public void setAvatarAndNicknameFailed(int code, String message) {
    }

    /**
     * The Zfb auth, bind, unbind and change-bind answers are all empty.
     */
    @Override
    public void getZfbAuthParamsSuccess(StringResponse response) {
    }

    @Override
    public void getZfbAuthParamsFailed(int code, String message) {
    }

    @Override
    public void bindZfbSuccess(Response response) {
    }

    @Override
    public void bindZfbFailed(int code, String message) {
    }

    @Override
    public void unbindZfbSuccess(Response response) {
    }

    @Override
    public void unbindZfbFailed(int code, String message) {
    }

    @Override
    public void changeBindZfbSuccess(Response response) {
    }

    @Override
    public void changeBindZfbFailed(int code, String message) {
    }

    /**
     * Account removal outcomes are ignored here as well; a page that offers removal must override
     * both.
     */
    @Override
    public void destroyAccountSuccess() {
    }

    @Override
    public void destroyAccountFailed(int code, String message) {
    }

}
