/*
 * Stand-in for the maker's utility SDK: MD5 of a text as lower-case hex.
 */
package com.norvarel.qu.open.single.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static String toMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
