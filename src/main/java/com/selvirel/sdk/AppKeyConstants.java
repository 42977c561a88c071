package com.selvirel.sdk;

import com.selvirel.product.AppProduct;

/**
 * Product constants of this build.
 */
public class AppKeyConstants {

    /** The product this build is; null when the build names none. */
    public static AppProduct product;
}
