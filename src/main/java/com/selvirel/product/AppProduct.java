package com.selvirel.product;

/**
 * Products built from this code base.
 */
public enum AppProduct {
    BBXLLQ
}
