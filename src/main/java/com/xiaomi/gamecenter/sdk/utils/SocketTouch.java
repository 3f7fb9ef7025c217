/*
 * Static helpers used alongside the game center SDK. They cover random integers, a timestamp
 * corrected by a stored "difftime" value, formatting of amounts given in hundredths, and short
 * hash strings. They also digest an installed package's signature and run device checks that read
 * system properties and miui classes by reflection. Every method first hands its arguments and
 * parameter types to PatchProxy.a with changeQuickRedirect; when the returned result's a flag is
 * true, it returns result.b instead of running its own body. The device checks share the one
 * cached version code read by d() and compare it against fixed thresholds.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {
    /**
     * Handed to PatchProxy.a by every method, together with that method's arguments and parameter
     * types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // cached MIUI version code, -1 until first read
    private static int miuiVersionCode = -1;
    /**
     * Threshold for e(Context): a version code of 4 or more passes.
     */
    private static final int TABLET_MIN_VERSION_CODE = 4;
    /**
     * Threshold for b(Context): a version code of 6 or more passes.
     */
    private static final int XSPACE_MIN_VERSION_CODE = 6;

    // random number in [1, bound]
    public static int a(int bound) {
        PatchProxyResult result = PatchProxy.a(new Object[]{bound}, null, changeQuickRedirect, true, 1784, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.a) {
            return (Integer)result.b;
        } else {
            Random random = new Random();
            // bound must be positive, or nextInt throws IllegalArgumentException.
            return random.nextInt(bound) + 1;
        }
    }

    public static String a() {
        PatchProxyResult result = PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1781, new Class[0], String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            // When the stored value is non-empty, it is subtracted from the current milliseconds,
            // e.g. now 1000500 and "500" give "1000000". A non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            String diffTime = cn.com.wali.basetool.c.b().a("difftime");
            long now = Calendar.getInstance().getTimeInMillis();
            return !TextUtils.isEmpty(diffTime) ? String.valueOf(now - Long.valueOf(diffTime)) : String.valueOf(now);
        }
    }

    public static String a(long fen) {
        PatchProxyResult result = PatchProxy.a(new Object[]{fen}, null, changeQuickRedirect, true, 1785, new Class[]{Long.TYPE}, String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            // The whole part is used only when there is no remainder: 1200 gives "12", 1234 gives
            // "12.34" and -150 gives "-1.50". String.format uses the default locale, so the
            // decimal separator may not be a dot.
            String whole = String.valueOf(fen / 100L);
            double value = fen;
            return value % 100.0D != 0.0D ? String.format("%.2f", value / 100.0D) : whole;
        }
    }

    public static String a(String text) {
        PatchProxyResult result = PatchProxy.a(new Object[]{text}, null, changeQuickRedirect, true, 1794, new Class[]{String.class}, String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                // getBytes uses the platform default charset. A null text throws
                // NullPointerException, which the second catch turns into the "" result.
                byte[] hash = digest.digest(text.getBytes());
                // SHA1 yields 20 bytes, which encode to 28 Base64 characters, and only the first
                // 16 are kept.
                return Base64.encodeToString(hash, Base64.URL_SAFE).substring(0, 16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public static String a(String first, String second) {
        PatchProxyResult result = PatchProxy.a(new Object[]{first, second}, null, changeQuickRedirect, true, 1783, new Class[]{String.class, String.class}, String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            StringBuilder builder = new StringBuilder();
            // Null or empty parts become "", so (null, "x") hashes "_x" and two empty parts hash
            // "_".
            builder.append(TextUtils.isEmpty(first) ? "" : first).append("_").append(TextUtils.isEmpty(second) ? "" : second);
            String hash = MD5.c(builder.toString().getBytes());
            // pick a random slice of the hash and report its position
            int start = a(20);
            int length = a(hash.length() - start);
            String part = hash.substring(start, start + length);
            return "&p1=" + part + "&p2=" + start + "." + length;
        }
    }

    private static String a(byte[] data) {
        PatchProxyResult result = PatchProxy.a(new Object[]{data}, null, changeQuickRedirect, true, 1780, new Class[]{byte[].class}, String.class);
        if (result.a) {
            return (String)result.b;
        } else if (data == null) {
            return null;
        } else {
            // The bytes pass through HmacSHA1Encryption.a, and the text of that result goes
            // through MD5.b as UTF-8 bytes. That output then goes through HmacSHA1Encryption.a
            // again.
            String encoded = HmacSHA1Encryption.a(data).toString();

            try {
                byte[] digest = MD5.b(encoded.getBytes("UTF-8"));
                return HmacSHA1Encryption.a(digest).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static boolean a(Context context) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context}, null, changeQuickRedirect, true, 1786, new Class[]{Context.class}, Boolean.TYPE);
        // True only when the version code is at least 4 and the IS_TABLET field reads true.
        return result.a ? (Boolean) result.b : e(context) && c();
    }

    // returns the signature digest and version code of the given package
    public static String[] a(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context, packageName}, null, changeQuickRedirect, true, 1779, new Class[]{Context.class, String.class}, String[].class);
        if (result.a) {
            return (String[])result.b;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                // Only the first signature is digested. A package that is not installed makes
                // getPackageInfo throw NameNotFoundException, and the method returns null.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    return null;
                }

                return new String[]{a(packageInfo.signatures[0].toByteArray()), packageInfo.versionCode + ""};
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static String b() {
        PatchProxyResult result = PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1782, new Class[0], String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            // A new random UUID is hashed on each call, so the results are not repeatable.
            return MD5.a(UUID.randomUUID().toString().getBytes());
        }
    }

    private static String b(String key) {
        PatchProxyResult result = PatchProxy.a(new Object[]{key}, null, changeQuickRedirect, true, 1792, new Class[]{String.class}, String.class);
        if (result.a) {
            return (String)result.b;
        } else {
            String value = "";

            try {
                Class propertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = propertiesClass.getMethod("get", String.class);
                // Reads one system property by reflection on SystemProperties.get. Any failure is
                // printed and "" is returned.
                value = (String)getMethod.invoke(null, key);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;
        }
    }

    public static boolean b(Context context) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context}, null, changeQuickRedirect, true, 1788, new Class[]{Context.class}, Boolean.TYPE);
        // context is not read; the result depends only on the cached version code.
        return result.a ? (Boolean) result.b : d() >= XSPACE_MIN_VERSION_CODE;
    }

    public static boolean c() {
        boolean isTablet = false;
        PatchProxyResult result = PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1793, new Class[0], Boolean.TYPE);
        if (result.a) {
            return (Boolean) result.b;
        } else {
            try {
                Class buildClass = Class.forName("miui.os.Build");
                // The static field is read by reflection. Where miui.os.Build or the field is
                // missing, the exception is swallowed and false is returned.
                isTablet = (Boolean)buildClass.getField("IS_TABLET").get(buildClass);
            } catch (Exception e) {
            }

            return isTablet;
        }
    }

    public static boolean c(Context context) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context}, null, changeQuickRedirect, true, 1789, new Class[]{Context.class}, Boolean.TYPE);
        if (result.a) {
            return (Boolean) result.b;
        } else {
            // The XSpace lookup runs only at version code 6 or more and asks whether this
            // process's uid belongs to XSpace. A non-Boolean result or any Throwable gives false.
            if (b(context)) {
                try {
                    Class handleClass = Class.forName("miui.securityspace.XSpaceUserHandle");
                    Method checkMethod = handleClass.getMethod("isUidBelongtoXSpace", Integer.TYPE);
                    Object belongs = checkMethod.invoke(handleClass, android.os.Process.myUid());
                    if (belongs instanceof Boolean) {
                        return (Boolean) belongs;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    }

    private static int d() {
        PatchProxyResult result = PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1791, new Class[0], Integer.TYPE);
        if (result.a) {
            return (Integer) result.b;
        } else {
            // A property absent from the device yields the default "0", which is cached and not
            // read again. A parse or reflection failure leaves -1, so the read is retried on the
            // next call.
            if (miuiVersionCode < 0) {
                try {
                    Class propertiesClass = Class.forName("android.os.SystemProperties");
                    Method getMethod = propertiesClass.getMethod("get", String.class, String.class);
                    Object versionCode = getMethod.invoke(propertiesClass, "ro.miui.ui.version.code", "0");
                    miuiVersionCode = Integer.parseInt((String)versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return miuiVersionCode;
        }
    }

    public static boolean d(Context context) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context}, null, changeQuickRedirect, true, 1790, new Class[]{Context.class}, Boolean.TYPE);
        // Both the -1 failure value and the 0 default give false.
        return result.a ? (Boolean) result.b : d() > 0;
    }

    private static boolean e(Context context) {
        PatchProxyResult result = PatchProxy.a(new Object[]{context}, null, changeQuickRedirect, true, 1787, new Class[]{Context.class}, Boolean.TYPE);
        return result.a ? (Boolean) result.b : d() >= TABLET_MIN_VERSION_CODE;
    }
}
