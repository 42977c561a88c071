package com.selvirel.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirel.sdk.config.model.CheckInCalendar;
import com.selvirel.sdk.config.model.CoinDialogAnimaConfig;
import com.selvirel.sdk.config.model.CoinDialogGuideAb;
import com.selvirel.sdk.config.model.FloatToastConfig;
import com.selvirel.sdk.config.model.TomorrowCoin;
import com.selvirel.sdk.config.model.VideoPlayRemoveAdConfig;
import com.selvirel.sdk.network.HttpConnector;

/**
 * A/B flags and tuning values from the server. They arrive in the "abTest" object of the cold
 * start and dynamic config replies (ConfigApi hands them to update) and are kept in the
 * "sdk_ab_test" preferences. Each getter reads one key (the getter's name without get/is, e.g.
 * isWeatherFeedEnabled reads "weatherFeedEnabled") and falls back to its default.
 */
public class AbTestManager {

    private static final String PREFS = "sdk_ab_test";
    private static final String KEY_CONFIG = "config";

    private static volatile AbTestManager instance;

    private volatile JsonObject config = new JsonObject();
    private volatile boolean loaded;

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    private AbTestManager() {
    }

    private static SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the kept flags once a context is there; flags that arrived before win. */
    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        loaded = true;
        JsonObject merged = load(prefs);
        for (java.util.Map.Entry<String, JsonElement> entry : config.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        config = merged;
    }

    private static JsonObject load(SharedPreferences prefs) {
        String json = prefs.getString(KEY_CONFIG, null);
        if (json != null) {
            try {
                JsonElement element = new JsonParser().parse(json);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // a broken cache counts as none
            }
        }
        return new JsonObject();
    }

    /** Merges the server's flags into the current ones and keeps them. */
    public synchronized void update(JsonObject abTest) {
        if (abTest == null) {
            return;
        }
        ensureLoaded();
        JsonObject merged = config.deepCopy();
        for (java.util.Map.Entry<String, JsonElement> entry : abTest.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        config = merged;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_CONFIG, merged.toString()).apply();
        }
    }

    private JsonElement get(String key) {
        if (!loaded) {
            ensureLoaded();
        }
        JsonElement element = config.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private boolean getBoolean(String key, boolean def) {
        JsonElement e = get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsInt() != 0;
        }
        return "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString());
    }

    private int getInt(String key, int def) {
        try {
            JsonElement e = get(key);
            return e == null ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private long getLong(String key, long def) {
        try {
            JsonElement e = get(key);
            return e == null ? def : e.getAsLong();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private float getFloat(String key, float def) {
        try {
            JsonElement e = get(key);
            return e == null ? def : e.getAsFloat();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private String getString(String key, String def) {
        JsonElement e = get(key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsString();
    }

    private <T> T getObject(String key, Class<T> type) {
        JsonElement e = get(key);
        if (e == null) {
            return null;
        }
        try {
            return HttpConnector.getGson().fromJson(e, type);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Coins worth the given coins at the exchange rate. */
    public int convertCoin(int coin) {
        return Math.round(coin * getCoinExchangeRate());
    }

    /** Texts of the floating-toast permission page; never null. */
    public FloatToastConfig getFloatToastConfig() {
        FloatToastConfig value = getObject("floatToastConfig", FloatToastConfig.class);
        return value != null ? value : new FloatToastConfig();
    }

    /** Login guide of the Me tab; never null. */
    public LoginGuide getLoginGuide() {
        LoginGuide value = getObject("loginGuide", LoginGuide.class);
        return value != null ? value : new LoginGuide();
    }

    /** Login coin tip of the Me tab; never null. */
    public LoginCoinTip getLoginCoinTip() {
        LoginCoinTip value = getObject("loginCoinTip", LoginCoinTip.class);
        return value != null ? value : new LoginCoinTip();
    }

    /** Player guide kind: 1 slide guide, 2 double-click guide, 3 both. */
    public int getPlayerGuideType() {
        return getInt("aP", 0);
    }

    /** Player shows the highlight point. */
    public boolean isSplendidPointEnabled() {
        return getBoolean("aQ", false);
    }

    /** Delay of the slide guide in ms; 0 none. */
    public long getSlideGuideDelay() {
        return getLong("aR", 0);
    }

    /** Delay of the double-click guide in ms; 0 none. */
    public long getDoubleClickGuideDelay() {
        return getLong("aS", 0);
    }

    /** Player shows the bottom social bar. */
    public boolean isBottomSocialEnabled() {
        return getBoolean("aX", false);
    }

    /** Player shows the volume control. */
    public boolean aY() {
        return getBoolean("aY", false);
    }

    /** Days between launcher icon changes. */
    public int getChangeIconIntervalDays() {
        return getInt("aa", 1);
    }

    /** Seconds after which the news feed refreshes when shown again. */
    public int getNewsFeedRefreshInterval() {
        return getInt("b", 0);
    }

    /** Newbie red wallet dialog enabled. */
    public boolean bL() {
        return getBoolean("bL", false);
    }

    /** Animate the follow button on small videos. */
    public boolean bR() {
        return getBoolean("bR", false);
    }

    /** Small-video page experiment. */
    public boolean bu() {
        return getBoolean("bu", false);
    }

    /** Follow guide on small videos. */
    public boolean cG() {
        return getBoolean("cG", false);
    }

    /** Newbie red wallet cancel button style. */
    public int getNewbieCancelStyle() {
        return getInt("cL", 0);
    }

    /** Newbie red wallet cancel button text. */
    public String getNewbieCancelText() {
        return getString("cM", null);
    }

    /** Newbie red wallet already handled elsewhere. */
    public boolean cO() {
        return getBoolean("cO", false);
    }

    /** Newbie red wallet shows the more-task button. */
    public boolean ce() {
        return getBoolean("ce", false);
    }

    /** Highlight after the newbie red wallet on the charge task page. */
    public boolean ct() {
        return getBoolean("ct", false);
    }

    /** Coin exchange rate used by the newbie red wallet (10000 x rate coins = 1 yuan). */
    public float cx() {
        return getFloat("cx", 1f);
    }

    public VideoPlayRemoveAdConfig getVideoPlayRemoveAdConfig() {
        return getObject("dJ", VideoPlayRemoveAdConfig.class);
    }

    /** Minutes before the newbie red wallet triggers. */
    public int getNewbieRedWalletTriggerMinutes() {
        return getInt("dh", 0);
    }

    /** Player experiment. */
    public boolean dl() {
        return getBoolean("dl", false);
    }

    /** Push experiment. */
    public boolean eB() {
        return getBoolean("eB", false);
    }

    /** Seconds: a back key within this interval refreshes instead of scrolling. */
    public int getBackRefreshInterval() {
        return getInt("backRefreshInterval", 0);
    }

    public CheckInCalendar getCheckInCalendar() {
        return getObject("checkInCalendar", CheckInCalendar.class);
    }

    /** 1: check in automatically in the collapsed style. */
    public int getCheckInCollapseStyle() {
        return getInt("checkInCollapseStyle", 0);
    }

    /** Tab count after which the check-in collapses. */
    public int getCheckInCollapseTabCount() {
        return getInt("checkInCollapseTabCount", 0);
    }

    /** 1: check-in item style 1. */
    public int getCheckInItemStyle() {
        return getInt("checkInItemStyle", 0);
    }

    public CoinDialogAnimaConfig getCoinDialogAnimaConfig() {
        return getObject("coinDialogAnimaConfig", CoinDialogAnimaConfig.class);
    }

    public CoinDialogGuideAb getCoinDialogGuideAb() {
        return getObject("coinDialogGuideAb", CoinDialogGuideAb.class);
    }

    /** Coin exchange rate (10000 x rate coins = 1 yuan). */
    public float getCoinExchangeRate() {
        return getFloat("coinExchangeRate", 1f);
    }

    /** Coin multiple of "watch an ad to double". */
    public int getCoinMultiple() {
        return getInt("coinMultiple", 2);
    }

    /** Coin exchange rate as a whole number. */
    public int getCoinRate() {
        return getInt("coinRate", 1);
    }

    /** Coin exchange rate shown on the withdraw page. */
    public float getCoinRatio() {
        return getFloat("coinRatio", 1f);
    }

    /** Withdraw sku coins up to which the app comment is asked. */
    public int getCommentMaxCoins() {
        return getInt("commentMaxCoins", 0);
    }

    /** Withdraw sku coins from which the app comment is asked. */
    public int getCommentMinCoins() {
        return getInt("commentMinCoins", 0);
    }

    public CoinDialogGuideAb getContinuousGuideAb() {
        return getObject("continuousGuideAb", CoinDialogGuideAb.class);
    }

    /** Withdraw card guide type. */
    public int getKaGuideType() {
        return getInt("kaGuideType", 0);
    }

    /** Lock screen page type; 0 the default page. */
    public int getLockScreenPageType() {
        return getInt("lockScreenPageType", 0);
    }

    /** Banner style of the Me tab. */
    public int getPersonBannerStyle() {
        return getInt("personBannerStyle", 0);
    }

    /** Icon of the private message entry. */
    public String getPrivateMessageIcon() {
        return getString("privateMessageIcon", null);
    }

    /** Page of the private message entry. */
    public String getPrivateMessageUrl() {
        return getString("privateMessageUrl", null);
    }

    /** Play duration (ms) a video task needs. */
    public long getTaskPlayDurationThreshold() {
        return getLong("taskPlayDurationThreshold", 0);
    }

    /** Scale of the floating timer. */
    public float getTimerScaleRatio() {
        return getFloat("timerScaleRatio", 1f);
    }

    /** Scale of the floating timer tips. */
    public float getTimerTipsScale() {
        return getFloat("timerTipsScale", 1f);
    }

    /** Title of the weather home title bar. */
    public String getTitleText() {
        return getString("titleText", null);
    }

    public TomorrowCoin getTomorrowCoin() {
        return getObject("tomorrowCoin", TomorrowCoin.class);
    }

    /** Every how many background refreshes an ad shows. */
    public int getWeatherBgRefreshAdInterval() {
        return getInt("weatherBgRefreshAdInterval", 1);
    }

    /** Route of the feed under the weather page. */
    public String getWeatherFeedRouter() {
        return getString("weatherFeedRouter", null);
    }

    /** Days between live wallpaper offers. */
    public int getWeatherWallPaperCycleDays() {
        return getInt("weatherWallPaperCycleDays", 1);
    }

    public boolean isAdAudioFocusEnabled() {
        return getBoolean("adAudioFocusEnabled", false);
    }

    public boolean isAppCommentEnable() {
        return getBoolean("appCommentEnable", false);
    }

    public boolean isCashWithdrawEnabled() {
        return getBoolean("cashWithdrawEnabled", false);
    }

    public boolean isCashWithdrawEntryEnabled() {
        return getBoolean("cashWithdrawEntryEnabled", false);
    }

    public boolean isChargeTaskEnabled() {
        return getBoolean("chargeTaskEnabled", false);
    }

    public boolean isChargingPageEnabled() {
        return getBoolean("chargingPageEnabled", false);
    }

    public boolean isCoinDialogCountdownEnable() {
        return getBoolean("coinDialogCountdownEnable", false);
    }

    public boolean isCoinDialogGuideEnabled() {
        return getBoolean("coinDialogGuideEnabled", false);
    }

    public boolean isContinuousGuideEnabled() {
        return getBoolean("continuousGuideEnabled", false);
    }

    public boolean isExtraCoinTypeEnabled() {
        return getBoolean("extraCoinTypeEnabled", false);
    }

    public boolean isGuestTimerTipsEnabled() {
        return getBoolean("guestTimerTipsEnabled", false);
    }

    public boolean isGuestWithdrawEnabled() {
        return getBoolean("guestWithdrawEnabled", false);
    }

    public boolean isImmediateReportEnabled() {
        return getBoolean("immediateReportEnabled", false);
    }

    public boolean isLockScreenBubbleEnabled() {
        return getBoolean("lockScreenBubbleEnabled", false);
    }

    public boolean isLockScreenTipEnabled() {
        return getBoolean("lockScreenTipEnabled", false);
    }

    public boolean isLunarGoodBadEnabled() {
        return getBoolean("lunarGoodBadEnabled", false);
    }

    public boolean isLunarLuckyEnabled() {
        return getBoolean("lunarLuckyEnabled", false);
    }

    public boolean isMainVideoEnabled() {
        return getBoolean("mainVideoEnabled", false);
    }

    public boolean isModeLvEnable() {
        return getBoolean("modeLvEnable", false);
    }

    public boolean isNativeWithdrawEnabled() {
        return getBoolean("nativeWithdrawEnabled", false);
    }

    public boolean isPetEnabled() {
        return getBoolean("petEnabled", false);
    }

    public boolean isPlayerTimerEnabled() {
        return getBoolean("playerTimerEnabled", false);
    }

    public boolean isPreloadEnabled() {
        return getBoolean("preloadEnabled", false);
    }

    public boolean isPreloadVideoDetailAd() {
        return getBoolean("preloadVideoDetailAd", false);
    }

    public boolean isRedPacketDialogEnable() {
        return getBoolean("redPacketDialogEnable", false);
    }

    public boolean isRedWalletBubbleEnabled() {
        return getBoolean("redWalletBubbleEnabled", false);
    }

    public boolean isSnackbarToastEnabled() {
        return getBoolean("snackbarToastEnabled", false);
    }

    public boolean isTaskDoneEventEnabled() {
        return getBoolean("taskDoneEventEnabled", false);
    }

    public boolean isTaskVideoFloatEnabled() {
        return getBoolean("taskVideoFloatEnabled", false);
    }

    public boolean isTimerTaskDisabled() {
        return getBoolean("timerTaskDisabled", false);
    }

    public boolean isTimerTaskRequestEnabled() {
        return getBoolean("timerTaskRequestEnabled", false);
    }

    public boolean isTimerTipsDisabled() {
        return getBoolean("timerTipsDisabled", false);
    }

    public boolean isTrackerQueueEnabled() {
        return getBoolean("trackerQueueEnabled", false);
    }

    public boolean isTreasureBoxEnabled() {
        return getBoolean("treasureBoxEnabled", false);
    }

    public boolean isVideoFloatEnabled() {
        return getBoolean("videoFloatEnabled", false);
    }

    public boolean isWeatherBgRefreshAdEnabled() {
        return getBoolean("weatherBgRefreshAdEnabled", false);
    }

    public boolean isWeatherBgVideoDisabled() {
        return getBoolean("weatherBgVideoDisabled", false);
    }

    public boolean isWeatherChangeBgEnabled() {
        return getBoolean("weatherChangeBgEnabled", false);
    }

    public boolean isWeatherFeedEnabled() {
        return getBoolean("weatherFeedEnabled", false);
    }

    public boolean isWeatherTailItemDisabled() {
        return getBoolean("weatherTailItemDisabled", false);
    }

    public boolean isWeatherVideoPredictionDisabled() {
        return getBoolean("weatherVideoPredictionDisabled", false);
    }

    public boolean isWeatherWallPaperEnabled() {
        return getBoolean("weatherWallPaperEnabled", false);
    }

    public boolean isWithdrawWithoutLoginEnabled() {
        return getBoolean("withdrawWithoutLoginEnabled", false);
    }

    public boolean isVolumeAlwaysShown() {
        return getBoolean("k", false);
    }

    /** {"isEnable": true, "loginTitle": "..."} */
    public static class LoginGuide {
        private boolean isEnable;
        private String loginTitle;

        public boolean getIsEnable() {
            return isEnable;
        }

        public String getLoginTitle() {
            return loginTitle;
        }
    }

    /** {"isEnable": 1} */
    public static class LoginCoinTip {
        private int isEnable;

        public int getIsEnable() {
            return isEnable;
        }
    }
}
