package com.xiaomi.gamecenter.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Xiaomi SDK's MD5 helper: the digest as raw bytes or lowercase hex. */
public class MD5 {

    public static String a(byte[] data) {
        return HmacSHA1Encryption.a(b(data));
    }

    public static byte[] b(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String c(byte[] data) {
        return a(data);
    }
}
