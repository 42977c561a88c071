/*
 * Gives MD5 through a shared Md5 instance. getFileMd5 streams a file through the digest in 8 KB
 * chunks and turns the 16-byte result into 32 lowercase hex characters.
 */
package com.selvirel.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests.
 */
public class CryptoUtil {

    public static final Md5 MD5 = new Md5();

    public static class Md5 {

        /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
        public String getFileMd5(File file) {
            // A null file or a directory gives null at once, the same result as a read failure.
            if (file == null || !file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // b & 0xff makes the byte non-negative, so 0xAB prints as ab rather than a
                    // sign-extended value, and %02x pads 0x05 to 05.
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (IOException | NoSuchAlgorithmException e) {
                return null;
            }
        }
    }
}
