/*
 * Makes request keys by hashing a time value, a user id and a fixed string. The time is held in
 * one static field for all instances: the one-argument constructor always overwrites it, while the
 * no-argument one sets it only once.
 */
package com.selberix.bajx.utils;

import java.util.Date;

public class KeyUtils {
    /**
     * Shared by every KeyUtils, so all keys and getSystemTime agree until a caller passes a new
     * value.
     */
    private static String sysTime = null;
    static String agreementStr = "1234";

    public KeyUtils(String systemTime) {
        // Setting the value here changes it for every existing and future instance.
        sysTime = systemTime;
    }

    public KeyUtils() {
        // The first no-argument construction fixes the time for the rest of the process.
        if (sysTime == null) {
            sysTime = DateUtils.dateToString(new Date());
        }
    }

    public String getKey(String userId) {
        String key = "";
        if (sysTime != null && sysTime.length() >= 2 && userId.length() >= 2) {
            // The last two characters of the time and of the id are joined with agreementStr and
            // hashed with MD5, then lowercased; userId must not be null, and an id shorter than
            // two characters gives "".
            key = sysTime.substring(sysTime.length() - 2, sysTime.length()) + userId.substring(userId.length() - 2, userId.length()) + agreementStr;
            key = MD5.getMD5Str(key).toLowerCase();
        }
        return key;
    }

    public String getSystemTime() {
        return sysTime;
    }
}
