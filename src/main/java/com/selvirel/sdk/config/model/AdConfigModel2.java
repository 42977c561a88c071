package com.selvirel.sdk.config.model;

/**
 * Ad config of the weather pages (the ad SDK stand-in fills nothing).
 */
public class AdConfigModel2 {
}
