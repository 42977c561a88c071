package com.selvirel.sdk.account.model;

/**
 * Reply of the WeChat sign-in: {"openId", "token"}.
 */
public class WXAuthEntity {

    private String openId;
    private String token;
}
