package com.selvirel.sdk.user.model;

/**
 * Result of a withdraw: {"orderId", "message"}.
 */
public class WithdrawModel {

    private String orderId;
    private String message;
}
