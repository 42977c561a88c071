package com.selvirel.sdk.account.model;

/**
 * WeChat sign-in parameters: {"appId", "scope", "state"}.
 */
public class WXMemberInfoModel {

    private String appId;
    private String scope;
    private String state;
}
