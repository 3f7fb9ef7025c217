package com.xiaomi.gamecenter.sdk.utils;

/** Stand-in for the Xiaomi SDK's hex helper: bytes as lowercase hex. */
public class HmacSHA1Encryption {

    public static String a(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte value : data) {
            hex.append(String.format("%02x", value));
        }
        return hex.toString();
    }
}
