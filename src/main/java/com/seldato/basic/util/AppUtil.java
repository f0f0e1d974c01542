/*
 * Static helpers for an Android app. They subtract decimal strings, parse ints with a fallback,
 * cut strings around a key, read the app's version name and compare version strings. Two helpers
 * build AES-encrypted strings: one packs device and app details into a JSON map, the other a
 * request ID from a path and the current time. Encryption and lookup failures are caught and give
 * empty strings.
 */
package com.seldato.basic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.seldato.basic.encrypt.resrsa.AesUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class AppUtil {

    public static void updateAPK(Context context, String apkUrl) {
    }

    /**
     * @category 减法
     */
    public static double sub(String minuend, String subtrahend) {
        // A null or empty input returns 0.
        if (minuend == null || minuend.isEmpty() || subtrahend == null || subtrahend.isEmpty()) {
            return 0;
        }
        // Both whole values are subtracted, whatever their length, e.g. "1.250" and "1.100" give
        // 0.15.
        BigDecimal bd1 = new BigDecimal(minuend);
        // A string that is not a number makes the BigDecimal constructor throw
        // NumberFormatException, which is not caught here.
        BigDecimal bd2 = new BigDecimal(subtrahend);
        Log.e("----", bd1.subtract(bd2).doubleValue() + "");
        // The exact BigDecimal difference is converted to double at the end, so very long
        // fractions can lose digits.
        return bd1.subtract(bd2).doubleValue();
    }


    public static int stringToInt(String str) {
        int result;
        try {
            // Any failure, null and overflow included, yields -10, so a real input of "-10" cannot
            // be told apart from an error.
            result = Integer.parseInt(str);
        } catch (Exception e) {
            result = -10;
        }
        return result;
    }

    public static String findKeyBegin(String targetStr, String key) {
        if (targetStr == null || key == null) {
            return null;
        }
        int index = targetStr.indexOf(key);
        // The text before the first match, e.g. "ab=c" with key "=" gives "ab". A key absent or
        // found at index 0 returns the whole string.
        if (index > 0) {
            return targetStr.substring(0, index);
        }
        return targetStr;
    }

    public static String findBeginKeyLast(String targetStr, String key) {
        if (targetStr == null || key == null) {
            return null;
        }
        int index = targetStr.indexOf(key);
        // The text after the first match, e.g. "ab=c" with key "=" gives "c". An empty key matches
        // at 0 and returns the whole string.
        if (index >= 0) {
            return targetStr.substring(index + key.length());
        }
        return targetStr;
    }

    public static String getVersionName(Context context) {
        try {
            context = context.getApplicationContext();
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getRunningEnv(Context context) {
        String runningEnv = "";
        try {
            HashMap<String, String> runningEnvMap = new HashMap<String, String>();
            // The app name is read through the label's resource id. A failure in that lookup, in
            // the JSON step or in encryption is caught and leaves the result empty.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            runningEnvMap.put("agent", "android");
            runningEnvMap.put("bundleId", context.getPackageName());
            runningEnvMap.put("devicePlatform", "Android-" + SystemUtil.getSystemModel());
            runningEnvMap.put("channelAppid", "YOUR_CHANNEL_APPID");
            runningEnvMap.put("appName", context.getResources().getString(pi.applicationInfo.labelRes));
            runningEnvMap.put("imageQuality", "high");
            runningEnvMap.put("appVersion", pi.versionName);
            runningEnvMap.put("deviceId", SystemUtil.getUUID());
            runningEnvMap.put("network", NetworkUtils.getNetworkTypeName(context));
            runningEnvMap.put("osVersion", SystemUtil.getSystemVersion());
            runningEnvMap.put("buildVersion", pi.versionName);
            // The map is serialized to JSON with JsonUtil and then AES-encrypted with the same
            // string as key and IV.
            String runningEnvStrJson = JsonUtil.parseMapToJson(runningEnvMap);
            runningEnv = AesUtils.aesEncrypt(runningEnvStrJson, "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runningEnv;
    }

    public static String getRequestID(Context context, String path) {

        String encode = "";
        // Time is in whole seconds, e.g. path "/a" at 5500 ms gives "url=/a$time=5".
        String str = "url=" + path + "$time=" + System.currentTimeMillis() / 1000;
        try {
            encode = AesUtils.aesEncrypt(str, "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * @param v1 v1 version
     * @param v2 v2 version
     * @return 0--等于, 大于0---v1大于v2， 小于0---v1小于v2
     */
    public static int compareVersion(String v1, String v2) {
        // Parts split on '.' or '_' are compared as numbers, so "1.10" beats "1.9", and "1.2.0"
        // equals "1.2". A non-numeric part throws NumberFormatException.
        if (v1.equals(v2)) {
            return 0;
        }
        String[] version1Array = v1.split("[._]");
        String[] version2Array = v2.split("[._]");
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;

        int idx = 0;
        // 循环判断每位的大小
        while (idx < minLen
                && (diff = Long.parseLong(version1Array[idx])
                - Long.parseLong(version2Array[idx])) == 0) {
            ++idx;
        }
        // The shared parts match, so the longer version is larger only if one of its extra parts
        // is above zero.
        if (diff == 0) {
            for (int i = idx; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = idx; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
