/*
 * Holds the page addresses that Gson reads from the cold-start reply and that QkdApi stores as
 * JSON under "key_h5_url_body". Each field takes the JSON key of the same name. A key absent from
 * the reply leaves its field null, so any getter may return null.
 */
package com.selvirel.sdk;

/**
 * Addresses of the app's web pages, from the cold-start reply ("h5Urls").
 */
public class H5UrlBody {

    /**
     * The class has getters but no setters, so only Gson's parsing fills these fields.
     */
    private String coinDialog;
    private String qappUserFaq;
    private String qappWithdraw;
    private String qappWithdrawCoinDetail;
    private String qappWithdrawRecord;
    private String weatherAqi;
    private String withdrawCoinExplain;
    private String withdrawCoinFreeze;
    private String withdrawCoinFreezeExplain;
    private String message;

    public String getCoinDialog() {
        return coinDialog;
    }

    public String getQappUserFaq() {
        return qappUserFaq;
    }

    public String getQappWithdraw() {
        return qappWithdraw;
    }

    public String getQappWithdrawCoinDetail() {
        return qappWithdrawCoinDetail;
    }

    public String getQappWithdrawRecord() {
        return qappWithdrawRecord;
    }

    public String getWeatherAqi() {
        return weatherAqi;
    }

    public String getWithdrawCoinExplain() {
        return withdrawCoinExplain;
    }

    public String getWithdrawCoinFreeze() {
        return withdrawCoinFreeze;
    }

    public String getWithdrawCoinFreezeExplain() {
        return withdrawCoinFreezeExplain;
    }

    /** The message page of the Me tab. */
    public String getMessage() {
        return message;
    }
}
