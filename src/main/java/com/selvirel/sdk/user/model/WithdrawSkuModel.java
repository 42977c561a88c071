/*
 * Holds one withdraw or exchange item as the reply gives it, with getters and, for most fields,
 * setters. Several flags arrive as ints, and isShow, isExpired, isExchangeCommit and
 * isLaotieQualify turn them into booleans that are true only for the value 1. The int getters such
 * as getIsShow return the raw value for code that needs more than yes or no. actId, coins,
 * priceCoins, cashQualityContent, actGoods, actKa, actShopping, viewQualify and withdrawQualify
 * have no setter, so they keep what the reply or their default gave them.
 */
package com.selvirel.sdk.user.model;

/**
 * A withdraw or exchange item: {"skuId", "actId", "name", "cash", "coins", "priceCoins",
 * "actPrice", "originalPrice", "note", "rules", "reason", "defaultReason", "cashQualityContent",
 * "scriptText", "kaScriptText", "guideTips", "isShow" (1 shown), "expired" (1), "exchange" (1
 * exchange committed), "laotieQualify" (1), "ltType", "kaAd", "kaCount", "adNum",
 * "startTime"/"endTime" (s), "actGoods", "actKa", "actShopping", "viewQualify", "withdrawQualify",
 * "test", "normal"}.
 */
public class WithdrawSkuModel {

    private int skuId;
    /**
     * Activity id; WithdrawSkuResponse.getItemMap keys its map by this value.
     */
    private int actId;
    private String name;
    /**
     * A string, while actPrice and originalPrice are floats, so amounts here come in two forms.
     */
    private String cash;
    private int coins;
    private int priceCoins;
    private float actPrice;
    private float originalPrice;
    private String note;
    private String rules;
    private String reason;
    private String defaultReason;
    private String cashQualityContent;
    private String scriptText;
    private String kaScriptText;
    private String guideTips;
    /**
     * Raw show flag. isShow() maps it to a boolean, and getIsShow() returns it unchanged.
     */
    private int isShow;
    private int expired;
    /**
     * Raw exchange flag; isExchangeCommit reads 1 as committed.
     */
    private int exchange;
    private int laotieQualify;
    private int ltType;
    private int kaAd;
    private int kaCount;
    private int adNum;
    /**
     * startTime and endTime are seconds, and both default to 0 when the reply omits them.
     */
    private long startTime;
    private long endTime;
    /**
     * These flags arrive as JSON booleans, unlike the int flags above, and default to false when
     * absent.
     */
    private boolean actGoods;
    private boolean actKa;
    private boolean actShopping;
    private boolean viewQualify;
    private boolean withdrawQualify;
    private boolean test;
    private boolean normal;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getActId() {
        return actId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public int getCoins() {
        return coins;
    }

    public int getPriceCoins() {
        return priceCoins;
    }

    public float getActPrice() {
        return actPrice;
    }

    public void setActPrice(float actPrice) {
        this.actPrice = actPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDefaultReason() {
        return defaultReason;
    }

    public void setDefaultReason(String defaultReason) {
        this.defaultReason = defaultReason;
    }

    public String getCashQualityContent() {
        return cashQualityContent;
    }

    public String getScriptText() {
        return scriptText;
    }

    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
    }

    public String getKaScriptText() {
        return kaScriptText;
    }

    public void setKaScriptText(String kaScriptText) {
        this.kaScriptText = kaScriptText;
    }

    public String getGuideTips() {
        return guideTips;
    }

    public void setGuideTips(String guideTips) {
        this.guideTips = guideTips;
    }

    public int getIsShow() {
        return isShow;
    }

    /**
     * Stores any int. For example, setIsShow(2) makes getIsShow return 2 but isShow() return
     * false.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public int getLaotieQualify() {
        return laotieQualify;
    }

    public void setLaotieQualify(int laotieQualify) {
        this.laotieQualify = laotieQualify;
    }

    public int getLtType() {
        return ltType;
    }

    public void setLtType(int ltType) {
        this.ltType = ltType;
    }

    public int getKaAd() {
        return kaAd;
    }

    public void setKaAd(int kaAd) {
        this.kaAd = kaAd;
    }

    public int getKaCount() {
        return kaCount;
    }

    public void setKaCount(int kaCount) {
        this.kaCount = kaCount;
    }

    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isActGoods() {
        return actGoods;
    }

    public boolean isActKa() {
        return actKa;
    }

    public boolean isActShopping() {
        return actShopping;
    }

    public boolean isViewQualify() {
        return viewQualify;
    }

    public boolean isWithdrawQualify() {
        return withdrawQualify;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    /**
     * True only for exactly 1, so 0, 2 or a negative value all read as hidden.
     */
    public boolean isShow() {
        return isShow == 1;
    }

    /**
     * Same rule as isShow: only 1 counts as expired; getExpired gives the raw int.
     */
    public boolean isExpired() {
        return expired == 1;
    }

    /**
     * True only when the exchange flag equals 1; 0 or any other value reads as not committed.
     */
    public boolean isExchangeCommit() {
        return exchange == 1;
    }

    /**
     * Only 1 qualifies. For example, setLaotieQualify(1) makes this true and setLaotieQualify(2)
     * makes it false.
     */
    public boolean isLaotieQualify() {
        return laotieQualify == 1;
    }
}
