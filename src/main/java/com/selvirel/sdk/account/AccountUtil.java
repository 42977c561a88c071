package com.selvirel.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.UserModel;

/**
 * The account on this device: the user model saved after sign-in (or as a guest), kept in the
 * "sdk_account" preferences. A user is signed in when the saved model has a token; a guest
 * sign-in is a signed-in guest model.
 */
public class AccountUtil {

    private static final String PREFS = "sdk_account";
    private static final String KEY_USER = "user_model";

    private static volatile AccountUtil instance;

    private UserModel userModel;
    private boolean loaded;

    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved user, or null when nobody signed in on this device. */
    public synchronized UserModel getUserModel() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                String json = prefs.getString(KEY_USER, null);
                if (json != null) {
                    try {
                        userModel = HttpConnector.getGson().fromJson(json, UserModel.class);
                    } catch (RuntimeException e) {
                        userModel = null;
                    }
                }
                loaded = true;
            }
        }
        return userModel;
    }

    private synchronized void save(UserModel model) {
        UserModel old = getUserModel();
        if (model != null && TextUtils.isEmpty(model.getToken()) && old != null) {
            // member-info replies carry no token: the session stays the same
            model.setToken(old.getToken());
        }
        userModel = model;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (model == null) {
                prefs.edit().remove(KEY_USER).apply();
            } else {
                prefs.edit().putString(KEY_USER, HttpConnector.getGson().toJson(model)).apply();
            }
            loaded = true;
        }
    }

    /** Saves the signed-in user. */
    public void saveUserModel(UserModel model) {
        save(model);
    }

    /** Saves the guest user. */
    public void saveGuestUserModel(UserModel model) {
        save(model);
    }

    /** The model is a signed-in user (it has a token). */
    public boolean isLoginUser(UserModel model) {
        return model != null && !TextUtils.isEmpty(model.getToken());
    }

    public boolean isLogin() {
        return isLoginUser(getUserModel());
    }

    public boolean isNotLoggedIn() {
        return !isLogin();
    }

    /** The saved user is a guest. */
    public boolean isGuest() {
        UserModel model = getUserModel();
        return model != null && model.isGuest();
    }

    /** Signed in as a guest. */
    public boolean isGuestLogin() {
        return isLogin() && isGuest();
    }

    /** Signed in with a real (non-guest) account. */
    public boolean hasAccount() {
        return isLogin() && !isGuest();
    }

    public String getMemberId() {
        UserModel model = getUserModel();
        return model == null ? "" : (model.getMemberId() == null ? "" : model.getMemberId());
    }

    public String getUserId() {
        return getMemberId();
    }

    /** Whole days since the user registered; 0 when unknown. */
    public int getRegisterDays() {
        UserModel model = getUserModel();
        if (model == null || model.getRegisterTime() <= 0) {
            return 0;
        }
        long diff = System.currentTimeMillis() - model.getRegisterTime();
        return diff <= 0 ? 0 : (int) (diff / (24L * 60 * 60 * 1000));
    }
}
