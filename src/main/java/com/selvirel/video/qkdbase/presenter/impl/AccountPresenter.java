/*
 * Sends account operations through QkdApi.accountApi() and routes the AccountEvent replies to the
 * IAccountView. Each request method only stores the returned EMRequest in one of four fields.
 * onAccountEvent later compares the event's requestId with the field for that event type and
 * ignores events that match no stored request. Most operations share the request field, so
 * starting a new one replaces the old handle and a still-pending reply to the earlier call is
 * dropped. Member info, guest member info and guest info share memberInfoRequest in the same way,
 * while logout and pet info each have a field of their own.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.sdk.user.model.PetInfoResponse;
import com.selvirel.util.DLog;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.view.IAccountView;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Success is judged per event type. Most branches need a non-null response whose success() is
 * true. Failures pass event.code and event.msg to the matching Failed callback. When getView()
 * returns null, nothing is delivered at all.
 */
public class AccountPresenter extends BasePresenter<IAccountView> implements IAccountPresenter {

    /**
     * Handle of the latest request that the shared switch in onAccountEvent checks; every request
     * method writes it except the logout, member-info, guest-member-info, guest-info and pet-info
     * ones.
     */
    private EMRequest request;
    /**
     * Kept apart from request, so a logout reply (event type 22) is still matched when another
     * account request is started in the meantime.
     */
    private EMRequest logoutRequest;
    /**
     * Shared by requestGuestMemberInfo, requestMemberInfo and requestGuestInfo; event types 39, 55
     * and 40 are all checked against it, so only the reply to the most recent of those three calls
     * gets through.
     */
    private EMRequest memberInfoRequest;
    /**
     * Checked only for event type 57.
     */
    private EMRequest petInfoRequest;

    public AccountPresenter(IAccountView view) {
        super(view);
    }

    @Override
    public void requestProfile() {
        // The SDK call returns an EMRequest whose requestId later identifies the matching
        // AccountEvent; the presenter keeps no other state about the call.
        request = QkdApi.accountApi().requestProfile();
    }

    @Override
    public void requestAccountStatus() {
        request = QkdApi.accountApi().requestAccountStatus();
    }

    @Override
    public void requestWithToken(String token) {
        request = QkdApi.accountApi().requestWithToken(token);
    }

    @Override
    public void requestGuestMemberInfo() {
        // Writes memberInfoRequest rather than request, so its reply is matched in one of the
        // member-info branches and never reaches the shared switch.
        memberInfoRequest = QkdApi.accountApi().requestGuestMemberInfo();
    }

    @Override
    public void requestRegister(String phone, String password, String code, int type) {
        request = QkdApi.accountApi().requestRegister(phone,  password,  code,  type);
    }

    @Override
    public void requestLogin(String phone, String password) {
        request = QkdApi.accountApi().requestLogin(phone, password);
    }

    @Override
    public void requestLogout() {
        // Only this method sets logoutRequest.
        logoutRequest = QkdApi.accountApi().requestLogout();
    }

    @Override
    public void requestChangePassword(String oldPwd, String newPwd) {
        request = QkdApi.accountApi().requestChangePassword(oldPwd, newPwd);
    }

    @Override
    public void requestModifyUserInfo(String field, String value) {
        request = QkdApi.accountApi().requestModifyUserInfo(field, value);
    }

    @Override
    public void requestCaptchaCode(String imgCode){
        request = QkdApi.accountApi().requestCaptchaCode(imgCode);
    }

    @Override
    public void requestBindMobile(String phone, String code){
        request = QkdApi.accountApi().requestBindMobile(phone, code);
    }

    @Override
    public void requestUpdateProfile(String qq, String email, String gender, String birthday) {
        request = QkdApi.accountApi().requestUpdateProfile(qq, email, gender, birthday);
    }

    @Override
    public void requestMemberInfo() {
        memberInfoRequest = QkdApi.accountApi().requestMemberInfo();
    }

    @Override
    public void requestPetInfo(String inviteId, String boxId) {
        petInfoRequest = QkdApi.accountApi().requestPetInfo(inviteId, boxId);
    }

    @Override
    public void requestGuestInfo() {
        memberInfoRequest = QkdApi.accountApi().requestGuestInfo();
    }

    @Override
    public void requestWxLogin(String openId, String callback, String bindUserId, String bindUserName, String optionType) {
        // All five values go to the SDK as given; the presenter does not inspect them.
        request = QkdApi.accountApi().requestWxLogin(openId, callback, bindUserId, bindUserName, optionType);
    }

    @Override
    public void requestImageCode() {
        request = QkdApi.accountApi().requestImageCode();
    }

    @Override
    public void requestWxAuthParams() {
        request = QkdApi.accountApi().requestWxAuthParams();
    }

    @Override
    public void requestAccountBinding(String loginName, String password) {
        request = QkdApi.accountApi().requestAccountBinding(loginName, password);
    }

    @Override
    public void requestUploadAvatar(File file) {
        request = QkdApi.accountApi().requestUploadAvatar(file);
    }

    @Override
    public void requestSubmitForm(Map<String, String> params) {
        request = QkdApi.accountApi().requestSubmitForm(params);
    }

    @Override
    public void requestBindZfbAccount(String userId, String openId, String refreshToken, String accessToken) {
        request = QkdApi.accountApi().requestBindZfbAccount(userId, openId, refreshToken, accessToken);
    }

    @Override
    public void requestUnbindWx(String loginName, String password) {
        request = QkdApi.accountApi().requestUnbindWx(loginName, password);
    }

    @Override
    public void requestQuickLogin() {
        request = QkdApi.accountApi().requestQuickLogin();
    }

    /**
     * Runs on whichever thread posted the event (ThreadMode.POSTING), so view callbacks are not
     * moved to the main thread. The five dedicated-field branches each check the view, their own
     * request field and the requestId, then return. Every other type falls through to the shared
     * request check below.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountEvent event) {
        // Logout reply: a null or unsuccessful response is reported through loginFailed; otherwise
        // only the member taken from the response data goes to logoutSuccess.
        if (event.type == 22) {
            IAccountView iAccountView = getView();
            // The requestId check ties a broadcast event to this presenter's own call; a reply to
            // a call made elsewhere carries another id and is ignored.
            if (iAccountView == null || logoutRequest == null || logoutRequest.requestId != event.requestId) {
                return;
            }
            LogoutResponse response = (LogoutResponse) event.data;
            if (response == null || !response.success()) {
                iAccountView.loginFailed(event.code, event.msg);
                return;
            }
            iAccountView.logoutSuccess(response.getData().getMember());
            return;
        } else if (event.type == 39) {
            IAccountView iAccountView = getView();
            if (iAccountView == null || memberInfoRequest == null || memberInfoRequest.requestId != event.requestId) {
                return;
            }
            MemberInfoResponse response = (MemberInfoResponse) event.data;
            if (response == null || !response.success()) {
                iAccountView.getMemberInfoFailed(event.code, event.msg);
                return;
            }
            iAccountView.getMemberInfoSuccess(response.getData());
            return;
        } else if (event.type == 57) {
            IAccountView iAccountView = getView();
            if (iAccountView == null || petInfoRequest == null || petInfoRequest.requestId != event.requestId) {
                return;
            }
            PetInfoResponse response = (PetInfoResponse) event.data;
            if (response == null || !response.success()) {
                iAccountView.getPetInfoFailed(event.code, event.msg);
                return;
            }
            iAccountView.getPetInfoSuccess(response.getData());
            return;
        } else if (event.type == 55) {
            IAccountView iAccountView = getView();
            if (iAccountView == null || memberInfoRequest == null || memberInfoRequest.requestId != event.requestId) {
                return;
            }
            MemberInfoResponse response = (MemberInfoResponse) event.data;
            if (response == null || !response.success()) {
                iAccountView.getGuestMemberInfoFailed(event.code, event.msg);
                return;
            }
            iAccountView.getGuestMemberInfoSuccess(response.getData());
            return;
        } else if (event.type == 40) {
            IAccountView iAccountView = getView();
            if (iAccountView == null || memberInfoRequest == null || memberInfoRequest.requestId != event.requestId) {
                return;
            }
            MemberInfoResponse response = (MemberInfoResponse) event.data;
            if (response == null || !response.success()) {
                iAccountView.getGuestInfoFailed(event.code, event.msg);
                return;
            }
            iAccountView.getGuestInfoSuccess(response.getData());
            return;
        }
        // Every type not handled above must carry the requestId of the latest shared request. For
        // example, a login reply that arrives after requestImageCode has been called is discarded
        // here.
        IAccountView iAccountView = getView();
        if (iAccountView == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // Types 7 and 30 share one handler and, unlike the plain Response cases, also need
            // non-null response data before loginSuccess is called.
            case 7:
            case 30:
                LoginResponse response = (LoginResponse) event.data;
                if (response == null || !response.success() || response.getData() == null) {
                    iAccountView.loginFailed(event.code, event.msg);
                    return;
                }
                iAccountView.loginSuccess(response.getData());
                break;
            // Quick login (53) and guest login (54) need success() and non-null data, like types 7
            // and 30, but report through their own callbacks.
            case 53:
                LoginResponse quickLoginResponse = (LoginResponse) event.data;
                if (quickLoginResponse != null && quickLoginResponse.success() && quickLoginResponse.getData() != null) {
                    iAccountView.quickLoginSuccess(quickLoginResponse.getData());
                } else {
                    iAccountView.quickLoginFailed(event.code, event.msg);
                }
                break;
            case 54:
                LoginResponse guestLoginResponse = (LoginResponse) event.data;
                if (guestLoginResponse != null && guestLoginResponse.success() && guestLoginResponse.getData() != null) {
                    iAccountView.guestLoginSuccess(guestLoginResponse.getData());
                } else {
                    iAccountView.guestLoginFailed(event.code, event.msg);
                }
                break;
            // Types 38 and 37 carry the model itself rather than a Response, so success here means
            // only that event.data is non-null.
            case 38:
                WXAuthEntity wxAuthEntity = (WXAuthEntity) event.data;
                if (wxAuthEntity != null) {
                    iAccountView.loginByWxSuccess(wxAuthEntity);
                } else {
                    iAccountView.loginByWxFailed(event.code, event.msg);
                }
                break;
            case 37:
                WXMemberInfoModel wxMemberInfoModel = (WXMemberInfoModel) event.data;
                if (wxMemberInfoModel != null) {
                    iAccountView.getWxAuthParamsSuccess(wxMemberInfoModel);
                } else {
                    iAccountView.getWxAuthParamsFailed(event.code, event.msg);
                }
                break;
            case 36:
                // Cases 36, 35, 41, 43, 44, 51, 31, 34, 32 and 58 share one pattern. A non-null
                // Response with success() true goes to the Success callback, most of them with the
                // response itself. Anything else goes to the Failed callback with the event code
                // and message.
                Response unbindWxResponse = (Response) event.data;
                if (unbindWxResponse != null && unbindWxResponse.success()) {
                    iAccountView.unbindWxSuccess(unbindWxResponse);
                } else {
                    iAccountView.unbindWxFailed(event.code, event.msg);
                }
                break;
            case 35:
                Response bindWxResponse = (Response) event.data;
                if (bindWxResponse != null && bindWxResponse.success()) {
                    iAccountView.bindWxSuccess(bindWxResponse);
                } else {
                    iAccountView.bindWxFailed(event.code, event.msg);
                }
                break;
            case 41:
                Response modifyResponse = (Response) event.data;
                if (modifyResponse != null && modifyResponse.success()) {
                    iAccountView.modifyUserInfoSuccess(modifyResponse);
                } else {
                    iAccountView.modifyUserInfoFailed(event.code, event.msg);
                }
                break;
            // Types 46 and 42 pass getData() on rather than the response, while type 33 passes the
            // whole StringResponse.
            case 46:
                CaptchaResponse captchaResponse = (CaptchaResponse) event.data;
                if (captchaResponse != null && captchaResponse.success()) {
                    iAccountView.getImageCodeSuccess(captchaResponse.getData());
                } else {
                    iAccountView.getImageCodeFailed(event.code, event.msg);
                }
                break;
            // In both outcomes the result is also written to the Android log and to DLog under the
            // smsCaptcha tag.
            case 43:
                Response smsResponse = (Response) event.data;
                if (smsResponse != null && smsResponse.success()) {
                    iAccountView.getSmsCaptchaSuccess(smsResponse);
                    Log.e("smsCaptcha", "getSmsCaptchaSuccess = " + smsResponse);
                    DLog.error("smsCaptcha", "getSmsCaptchaSuccess = " + smsResponse);
                } else {
                    iAccountView.getSmsCaptchaFailed(event.code, event.msg);
                    Log.e("smsCaptcha", "getSmsCaptchaFailed  errorMsg= " + event.msg + ", errorCode =" + event.code);
                    DLog.error("smsCaptcha", "getSmsCaptchaFailed  errorMsg= " + event.msg + ", errorCode =" + event.code);
                }
                break;
            case 44:
                Response bindMobileResponse = (Response) event.data;
                if (bindMobileResponse != null && bindMobileResponse.success()) {
                    iAccountView.bindMobileSuccess(bindMobileResponse);
                } else {
                    iAccountView.bindMobileFailed(event.code, event.msg);
                }
                break;
            case 42:
                UploadAvatarResponse uploadAvatarResponse = (UploadAvatarResponse) event.data;
                if (uploadAvatarResponse != null && uploadAvatarResponse.success()) {
                    iAccountView.uploadAvatarSuccess(uploadAvatarResponse.getData());
                } else {
                    iAccountView.uploadAvatarFailed(event.code, event.msg);
                }
                break;
            case 51:
                Response avatarNicknameResponse = (Response) event.data;
                if (avatarNicknameResponse != null && avatarNicknameResponse.success()) {
                    iAccountView.setAvatarAndNicknameSuccess(avatarNicknameResponse);
                } else {
                    iAccountView.setAvatarAndNicknameFailed(event.code, event.msg);
                }
                break;
            case 33:
                StringResponse authResponse = (StringResponse) event.data;
                if (authResponse != null && authResponse.success()) {
                    iAccountView.getZfbAuthParamsSuccess(authResponse);
                } else {
                    iAccountView.getZfbAuthParamsFailed(event.code, event.msg);
                }
                break;
            case 31:
                Response bindZfbResponse = (Response) event.data;
                if (bindZfbResponse != null && bindZfbResponse.success()) {
                    iAccountView.bindZfbSuccess(bindZfbResponse);
                } else {
                    iAccountView.bindZfbFailed(event.code, event.msg);
                }
                break;
            case 34:
                Response unbindZfbResponse = (Response) event.data;
                if (unbindZfbResponse != null && unbindZfbResponse.success()) {
                    iAccountView.unbindZfbSuccess(unbindZfbResponse);
                } else {
                    iAccountView.unbindZfbFailed(event.code, event.msg);
                }
                break;
            case 32:
                Response changeBindZfbResponse = (Response) event.data;
                if (changeBindZfbResponse != null && changeBindZfbResponse.success()) {
                    iAccountView.changeBindZfbSuccess(changeBindZfbResponse);
                } else {
                    iAccountView.changeBindZfbFailed(event.code, event.msg);
                }
                break;
            // destroyAccountSuccess takes no argument, so the response body is not passed on.
            case 58:
                Response destroyResponse = (Response) event.data;
                if (destroyResponse != null && destroyResponse.success()) {
                    iAccountView.destroyAccountSuccess();
                }else {
                    iAccountView.destroyAccountFailed(event.code, event.msg);
                }
                break;
            // Unlisted types are ignored even when their requestId matches.
            default:
                break;
        }
    }

    /**
     * Called when the observed lifecycle reaches ON_DESTROY; it only delegates to BasePresenter.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
