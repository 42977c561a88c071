/*
 * Gson model of the ad-menus reply: QResponse supplies the code and message, and its data field
 * holds one Data object, which AdMenusConfig keeps and reads part by part.
 */
package com.selvirel.sdk.config.model;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.user.model.AdExitIntercept;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.AppWidgetAdExitIntercept;

import java.util.List;

/**
 * Reply of GET config/ad_menus; data:
 * {"adMenusList": [AdMenu], "adExitIntercept": AdExitIntercept,
 * "appWidgetAdExitIntercept": AppWidgetAdExitIntercept, "appWidgetAdConfigs": AppWidgetAdConfigs,
 * "lockScreenBubble": [AdMenu], "notifyAd": AdMenu}.
 */
public class AdMenusResponse extends QResponse<AdMenusResponse.Data> {

    /**
     * The field names are the JSON keys, since none carries a SerializedName, so renaming a field
     * stops that key from being parsed. Any key the reply omits leaves its getter returning null,
     * which is why AdMenusConfig passes null through.
     */
    public static class Data {
        private List<AdMenu> adMenusList;
        private AdExitIntercept adExitIntercept;
        private AppWidgetAdExitIntercept appWidgetAdExitIntercept;
        private AppWidgetAdConfigs appWidgetAdConfigs;
        private List<AdMenu> lockScreenBubble;
        private AdMenu notifyAd;

        public List<AdMenu> getAdMenusList() {
            return adMenusList;
        }

        public AdExitIntercept getAdExitIntercept() {
            return adExitIntercept;
        }

        public AppWidgetAdExitIntercept getAppWidgetAdExitIntercept() {
            return appWidgetAdExitIntercept;
        }

        public AppWidgetAdConfigs getAppWidgetAdConfigs() {
            return appWidgetAdConfigs;
        }

        public List<AdMenu> getLockScreenBubble() {
            return lockScreenBubble;
        }

        public AdMenu getNotifyAd() {
            return notifyAd;
        }
    }
}
