/*
 * Groups the app's backend requests into six request groups, each held as one shared instance with
 * no fields of its own. Each method turns its arguments into fields through params, chooses a
 * reply type and an event carrying a numeric type code, and returns the EMRequest that
 * HttpConnector gives back. Config requests also pass a hook that receives the parsed reply and
 * stores parts of it in the SDK's managers and preferences before returning it. The news page
 * request passes a hook that returns only the reply's data.
 */
package com.selvirel.sdk;

import com.google.gson.reflect.TypeToken;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdMenusResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.DynamicConfigResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.newsfeed.NewsFeedEvent;
import com.selvirel.sdk.newsfeed.model.NewsFeedListModel;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinTaskResponse;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.sdk.user.model.PetInfoResponse;
import com.selvirel.sdk.user.model.TreasureBoxTasksResponse;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.PreCommentListResponse;
import com.selvirel.util.SpUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The SDK's request groups. Every request is asynchronous: it returns its EMRequest at once and
 * answers by posting an event (with the same requestId) on EventBus.getDefault().
 */
public class QkdApi {

    /**
     * Built once when the class loads; the accessors below always hand out these same objects.
     */
    private static final AccountApi ACCOUNT_API = new AccountApi();
    private static final ConfigApi CONFIG_API = new ConfigApi();
    private static final UserApi USER_API = new UserApi();
    private static final TaskApi TASK_API = new TaskApi();
    private static final VideoApi VIDEO_API = new VideoApi();
    private static final NewsFeedApi NEWS_FEED_API = new NewsFeedApi();

    public static AccountApi accountApi() {
        return ACCOUNT_API;
    }

    public static ConfigApi configApi() {
        return CONFIG_API;
    }

    public static UserApi userApi() {
        return USER_API;
    }

    public static TaskApi getTaskApi() {
        return TASK_API;
    }

    public static VideoApi videoApi() {
        return VIDEO_API;
    }

    /** The news feed group. */
    public static NewsFeedApi newsFeedApi() {
        return NEWS_FEED_API;
    }

    /**
     * Turns alternating key and value arguments into a fresh HashMap, dropping pairs whose value
     * is null and ignoring a trailing key that has no value. For example, params("page", "2",
     * "vid", null, "x") gives {page=2}, and params() gives an empty map that callers may add to.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // The i + 1 < length test stops before an unpaired last key, so an odd count never reads
        // past the array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Account requests (sign-in is a plain stand-in on the backend). Answers are AccountEvents:
     * 7 login, 22 logout, 30 login with token, 31 bind Alipay, 35 bind account, 36 unbind WeChat,
     * 37 WeChat auth parameters, 38 WeChat login, 39 member info, 40 guest info, 41 modify user
     * info, 42 upload avatar, 43 SMS code, 44 bind mobile, 46 image code, 51 update profile,
     * 53 quick login, 55 guest member info, 57 pet info; 20 profile, 21 account status,
     * 23 register, 24 change password, 25 submit form.
     */
    public static class AccountApi {

        /**
         * Each call makes a new AccountEvent with the given type code and a null ext, and passes
         * null as the reply hook.
         */
        private static EMRequest get(String path, Map<String, String> query, Type type, int eventType) {
            return HttpConnector.get(path, query, type, new AccountEvent(eventType, null), null);
        }

        /**
         * Same as get, but sends the pairs as POST fields.
         */
        private static EMRequest post(String path, Map<String, String> fields, Type type, int eventType) {
            return HttpConnector.post(path, fields, type, new AccountEvent(eventType, null), null);
        }

        public EMRequest requestProfile() {
            return get("account/profile", params(), MemberInfoResponse.class, 20);
        }

        public EMRequest requestAccountStatus() {
            return get("account/status", params(), Response.class, 21);
        }

        public EMRequest requestWithToken(String token) {
            return post("account/login_token", params("token", token), LoginResponse.class, 30);
        }

        public EMRequest requestGuestMemberInfo() {
            return get("account/guest_member_info", params(), MemberInfoResponse.class, 55);
        }

        public EMRequest requestRegister(String phone, String password, String code, int type) {
            // The int type is sent as its decimal text, so 2 becomes "2". Any null phone, password
            // or code is left out by params.
            return post("account/register", params("phone", phone, "password", password, "code", code,
                    "type", String.valueOf(type)), LoginResponse.class, 23);
        }

        public EMRequest requestLogin(String phone, String password) {
            return post("account/login", params("phone", phone, "password", password), LoginResponse.class, 7);
        }

        public EMRequest requestLogout() {
            return post("account/logout", params(), LogoutResponse.class, 22);
        }

        public EMRequest requestChangePassword(String oldPwd, String newPwd) {
            return post("account/change_password", params("old_password", oldPwd, "new_password", newPwd),
                    Response.class, 24);
        }

        public EMRequest requestModifyUserInfo(String field, String value) {
            return post("account/modify", params("field", field, "value", value), Response.class, 41);
        }

        /** Sends the SMS code after the picture code was typed. */
        public EMRequest requestCaptchaCode(String imgCode) {
            return post("account/sms_code", params("img_code", imgCode), Response.class, 43);
        }

        public EMRequest requestBindMobile(String phone, String code) {
            return post("account/bind_mobile", params("phone", phone, "code", code), Response.class, 44);
        }

        public EMRequest requestUpdateProfile(String qq, String email, String gender, String birthday) {
            // Each of the four profile values is optional: params leaves out any passed as null,
            // so only the given ones are sent.
            return post("account/update_profile", params("qq", qq, "email", email, "gender", gender,
                    "birthday", birthday), Response.class, 51);
        }

        public EMRequest requestMemberInfo() {
            return get("account/member_info", params(), MemberInfoResponse.class, 39);
        }

        public EMRequest requestPetInfo(String inviteId, String boxId) {
            // Both ids are optional query fields; a null one is left out of the query.
            return get("account/pet_info", params("invite_id", inviteId, "box_id", boxId), PetInfoResponse.class, 57);
        }

        public EMRequest requestGuestInfo() {
            return get("account/guest_info", params(), MemberInfoResponse.class, 40);
        }

        public EMRequest requestWxLogin(String openId, String callback, String bindUserId, String bindUserName, String optionType) {
            // All five values go through params, so any passed as null is left out of the form.
            return post("account/wx_login", params("open_id", openId, "callback", callback, "bind_user_id", bindUserId,
                    "bind_user_name", bindUserName, "option_type", optionType), WXAuthEntity.class, 38);
        }

        public EMRequest requestImageCode() {
            return get("account/image_code", params(), CaptchaResponse.class, 46);
        }

        public EMRequest requestWxAuthParams() {
            return get("account/wx_auth_params", params(), WXMemberInfoModel.class, 37);
        }

        public EMRequest requestAccountBinding(String loginName, String password) {
            return post("account/bind", params("login_name", loginName, "password", password), Response.class, 35);
        }

        public EMRequest requestUploadAvatar(File file) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), body);
            // Upload does not use the post helper, so it builds its own AccountEvent with type 42
            // and a null ext.
            return HttpConnector.upload("account/avatar", part, UploadAvatarResponse.class, new AccountEvent(42, null), null);
        }

        public EMRequest requestSubmitForm(Map<String, String> params) {
            // Starts from a fresh empty map and copies only entries whose key and value are both
            // non-null. A null map therefore sends an empty form, and {a=1, b=null} sends {a=1}.
            Map<String, String> fields = params();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        fields.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return post("account/submit_form", fields, Response.class, 25);
        }

        public EMRequest requestBindZfbAccount(String userId, String openId, String refreshToken, String accessToken) {
            return post("account/bind_zfb", params("user_id", userId, "open_id", openId, "refresh_token", refreshToken,
                    "access_token", accessToken), Response.class, 31);
        }

        public EMRequest requestUnbindWx(String loginName, String password) {
            return post("account/unbind_wx", params("login_name", loginName, "password", password), Response.class, 36);
        }

        public EMRequest requestQuickLogin() {
            return post("account/quick_login", params(), LoginResponse.class, 53);
        }
    }

    /**
     * Config requests. Answers are ConfigEvents: 5 cold start (ext: the ad config as JSON text),
     * 6 heartbeat, 16 dynamic config, 17 ad menus. The SDK keeps what they bring:
     * ColdStartCacheManager, AbTestManager and the H5 page addresses (cold start), AbTestManager
     * (dynamic config), AdMenusConfig (ad menus).
     */
    public static class ConfigApi {

        public EMRequest requestColdStart(String featureType, String filterMenu, String filterAd,
                                          String menuCountConfig, String heartBeatConfig) {
            // Created before the call so the hook can write ext on the very object handed to
            // HttpConnector. Each call makes its own event, so two cold starts never share an ext.
            final ConfigEvent event = new ConfigEvent(5, null);
            return HttpConnector.<ColdStartResponse>post("config/cold_start", params("feature_type", featureType,
                    "filter_menu", filterMenu, "filter_ad", filterAd, "menu_count_config", menuCountConfig,
                    "heart_beat_config", heartBeatConfig), ColdStartResponse.class, event, body -> {
                // With no data, the hook stores nothing and leaves ext null, but it still returns
                // the body.
                ColdStartResponse.Data data = body.getData();
                if (data != null) {
                    // The cold-start data is stored first. Its A/B test part then goes to
                    // AbTestManager, which dynamic config also updates.
                    ColdStartCacheManager.getInstance().update(data);
                    AbTestManager.getInstance().update(data.getAbTest());
                    // Page addresses are saved only when the reply has them, so a reply without
                    // h5Urls leaves the previously saved set in place.
                    if (data.getH5Urls() != null) {
                        // where the app's H5PathUtil reads the page addresses
                        SpUtil.putString("key_h5_url_body", HttpConnector.getGson().toJson(data.getH5Urls()));
                    }
                    if (data.getAdConfig() != null) {
                        // ext carries whatever toString gives for the ad config object. Nothing is
                        // set when the reply has no ad config.
                        event.ext = data.getAdConfig().toString();
                    }
                }
                // Returns the same body it received, so the hook only adds side effects.
                return body;
            });
        }

        public EMRequest requestHeart() {
            // The heartbeat has no hook, so nothing from its reply is stored here.
            return HttpConnector.get("config/heart", params(), HeartResponse.class, new ConfigEvent(6, null), null);
        }

        public EMRequest requestDynamicConfig() {
            return HttpConnector.<DynamicConfigResponse>get("config/dynamic", params(), DynamicConfigResponse.class,
                    new ConfigEvent(16, null), body -> {
                        // Hands the reply's data to AbTestManager, then returns the body, as cold
                        // start does.
                        AbTestManager.getInstance().update(body.getData());
                        return body;
                    });
        }

        public EMRequest requestAdMenus() {
            return HttpConnector.<AdMenusResponse>get("config/ad_menus", params(), AdMenusResponse.class,
                    new ConfigEvent(17, null), body -> {
                        // Same pattern for ad menus: the data goes to AdMenusConfig and the body
                        // is returned.
                        AdMenusConfig.getInstance().update(body.getData());
                        return body;
                    });
        }
    }

    /**
     * Coin-task requests. Answers are UserEvents: 90 tasks of the given types
     * (CoinTasksResponse), 140 one task (CoinTaskResponse, ext: the task id).
     */
    public static class UserApi {

        /** types: comma-separated task types, e.g. "coin_invitecode,daily_taskplatform". */
        public EMRequest requestCoinTasksWithTypes(String types) {
            // The types string is both the query field and the event's ext, for example
            // "coin_invitecode,daily_taskplatform" in each. A null types leaves out the field but
            // still goes into the event.
            return HttpConnector.get("user/coin_tasks", params("types", types), CoinTasksResponse.class,
                    new UserEvent(90, types), null);
        }

        /** One task by its id. */
        public EMRequest requestCoinTask(String taskId) {
            // The task id likewise goes both into the query and into the event's ext.
            return HttpConnector.get("user/coin_task", params("task_id", taskId), CoinTaskResponse.class,
                    new UserEvent(140, taskId), null);
        }
    }

    /**
     * Check-in and treasure-box requests. Answers are UserEvents: 82 check-in (CoinAddResponse,
     * ext "checkin"), 125 treasure-box tasks (ext: the flag given), 126 tasks changed, 127 new
     * round, 128 box opened (CoinAddResponse).
     */
    public static class TaskApi {

        public EMRequest checkIn() {
            // The fixed ext "checkin" tags this answer; no fields are sent.
            return HttpConnector.post("user/check_in", params(), CoinAddResponse.class, new UserEvent(82, "checkin"), null);
        }

        public EMRequest queryTreasureBoxTasks(boolean isEnable) {
            // isEnable is not sent to the server. It is only carried as the event's ext, so the
            // answer shows which flag the call was made with.
            return HttpConnector.get("user/treasure_box", params(), TreasureBoxTasksResponse.class,
                    new UserEvent(125, isEnable), null);
        }

        public EMRequest changeTreasureBoxTasks() {
            // Change, new round and open send no fields and carry a null ext; only the event type
            // (126, 127 or 128) tells their answers apart.
            return HttpConnector.post("user/treasure_box/change", params(), TreasureBoxTasksResponse.class,
                    new UserEvent(126, null), null);
        }

        public EMRequest refreshTreasureBoxRound() {
            return HttpConnector.post("user/treasure_box/new_round", params(), TreasureBoxTasksResponse.class,
                    new UserEvent(127, null), null);
        }

        public EMRequest openTreasureBox() {
            return HttpConnector.post("user/treasure_box/open", params(), CoinAddResponse.class,
                    new UserEvent(128, null), null);
        }
    }

    /** Video requests. Answers are VideoEvents: 36 pre-comments (PreCommentListResponse). */
    public static class VideoApi {

        /** vids: comma-separated video ids. */
        public EMRequest requestPreComments(String vids) {
            // vids goes into both the query and the event's ext.
            return HttpConnector.get("video/pre_comments", params("vids", vids), PreCommentListResponse.class,
                    new VideoEvent(36, vids), null);
        }
    }

    /** News feed requests; the answer is a NewsFeedEvent (data NewsFeedListModel, ext the refresh flag). */
    public static class NewsFeedApi {

        /**
         * An anonymous TypeToken subclass captures the generic type QResponse<NewsFeedListModel>,
         * which a Class object cannot express. It is built once and reused for every page.
         */
        private static final Type PAGE_TYPE = new TypeToken<QResponse<NewsFeedListModel>>() {
        }.getType();

        /** Asks for the given page (1 the first). */
        public EMRequest requestPage(int page, boolean refresh) {
            // The page number is sent as decimal text, so 1 becomes "1". The refresh flag is only
            // the event's ext, and the hook returns body.getData() rather than the whole reply.
            return HttpConnector.<QResponse<NewsFeedListModel>>get("news/list", params("page", String.valueOf(page)),
                    PAGE_TYPE, new NewsFeedEvent(0, refresh), body -> body.getData());
        }
    }
}
