package com.quadanex.robotsdk.utils;

import android.content.Context;

/**
 * Stand-in for the robot SDK's SharedPreferences helper, which is not served.
 */
public class SharedPrefUtil {

    /**
     * The string stored under key in the SharedPreferences file name, or "" when there is none.
     */
    public static String getFromCache(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }
}
