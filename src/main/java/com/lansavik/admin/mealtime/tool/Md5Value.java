/*
 * Hashes a string with MD5 and returns the digest as hex text, turning the checked exceptions into
 * an unchecked one.
 */
package com.lansavik.admin.mealtime.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a password, as sent to the server.
 */
public class Md5Value {

    /**
     * MD5 of the UTF-8 bytes of value, as 32 lower-case hex digits.
     */
    public static String getMd5Value(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0..255, so -1 prints as ff; %02x pads, so 10
                // prints as 0a and the result stays 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so neither exception should be
            // reachable here.
            throw new IllegalStateException(e);
        }
    }
}
