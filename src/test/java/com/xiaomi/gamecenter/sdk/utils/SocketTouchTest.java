/*
 * Checks SocketTouch's static helpers under Robolectric. Each result is compared with values the
 * test computes itself through MessageDigest and Base64, or with the time and package data it sets
 * up. The redirect test swaps the static changeQuickRedirect and restores it in finally, so later
 * tests see the normal methods.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.wali.basetool.c;

/** SocketTouch's static helpers. */
@RunWith(RobolectricTestRunner.class)
public class SocketTouchTest {

    /**
     * %032x keeps leading zeros, so a digest starting with byte 0x0a still gives 32 characters;
     * signum 1 keeps the number positive.
     */
    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void randomStaysInOneToBound() {
        Set<Integer> seen = new HashSet<>();
        // With bound 3, 300 draws miss any one value with chance (2/3)^300, so the set must come
        // out as exactly 1, 2 and 3, and never contain 0.
        for (int i = 0; i < 300; i++) {
            seen.add(SocketTouch.a(3));
        }
        assertEquals(Set.of(1, 2, 3), seen);
    }

    @Test
    public void timeIsCorrectedByStoredDifftime() {
        // With difftime given as 100000, the time must come out 100000 ms behind the clock, with
        // 1000 ms allowed for time passing.
        c.b().a("difftime", "100000");
        long corrected = Long.parseLong(SocketTouch.a());
        assertTrue(Math.abs(System.currentTimeMillis() - 100000 - corrected) < 1000);
        // A null difftime must give the plain current time.
        c.b().a("difftime", null);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(SocketTouch.a())) < 1000);
    }

    @Test
    public void centsBecomeYuanText() {
        // 1250 must read 12.50 and 1200 just 12, with no decimals for whole amounts.
        assertEquals("12.50", SocketTouch.a(1250L));
        assertEquals("12", SocketTouch.a(1200L));
    }

    @Test
    public void shortShaIsFirstSixteenUrlSafeCharacters() throws Exception {
        // SHA-1 of "abc" is 20 bytes, which make 28 URL-safe Base64 characters; the first 16 must
        // match.
        byte[] sha = MessageDigest.getInstance("SHA1").digest("abc".getBytes());
        assertEquals(Base64.getUrlEncoder().encodeToString(sha).substring(0, 16), SocketTouch.a("abc"));
    }

    @Test
    public void sliceLiesInsideHashOfJoinedParts() throws Exception {
        // The expected hash covers "_second", so a null first part adds nothing before the
        // underscore.
        String hash = md5Hex("_second");
        for (int i = 0; i < 50; i++) {
            String slice = SocketTouch.a((String) null, "second");
            // For a result like &p1=ab12&p2=5.4, start 5 and length 4 must pick hash.substring(5,
            // 9), and that must equal ab12.
            String part = slice.substring("&p1=".length(), slice.indexOf("&p2="));
            String[] position = slice.substring(slice.indexOf("&p2=") + 4).split("\\.");
            int start = Integer.parseInt(position[0]);
            assertEquals(hash.substring(start, start + Integer.parseInt(position[1])), part);
        }
    }

    @Test
    public void randomIdDiffersBetweenCalls() {
        assertEquals(32, SocketTouch.b().length());
        assertNotEquals(SocketTouch.b(), SocketTouch.b());
    }

    @Test
    public void packageSignatureDigestAndVersionCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.channel";
        info.versionCode = 7;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(context.getPackageManager()).installPackage(info);
        String[] result = SocketTouch.a(context, "com.example.channel");
        // The first element must be the MD5 of the signature's hex text 010203, not of its raw
        // bytes; the second must be versionCode as text.
        assertEquals(md5Hex("010203"), result[0]);
        assertEquals("7", result[1]);
        assertNull(SocketTouch.a(context, "com.example.missing"));
    }

    @Test
    public void miuiChecksAreFalseOffMiui() {
        Context context = RuntimeEnvironment.getApplication();
        // On the Robolectric device, all five checks must come out false.
        assertFalse(SocketTouch.a(context));
        assertFalse(SocketTouch.b(context));
        assertFalse(SocketTouch.c(context));
        assertFalse(SocketTouch.d(context));
        assertFalse(SocketTouch.c());
    }

    @Test
    public void redirectTakesOverItsMethodOnly() {
        SocketTouch.changeQuickRedirect = new ChangeQuickRedirect() {
            @Override
            public boolean takesOver(int methodNumber, Object[] args) {
                return methodNumber == 1785;
            }

            @Override
            public Object run(int methodNumber, Object[] args) {
                return "patched " + args[0];
            }
        };
        try {
            assertEquals("patched 1250", SocketTouch.a(1250L));
            // Only the accepted method number is replaced: a(1250L) returns the run result, while
            // a(1) still runs normally and, with bound 1, can only give 1.
            assertEquals(1, SocketTouch.a(1));
        } finally {
            SocketTouch.changeQuickRedirect = null;
        }
    }
}
