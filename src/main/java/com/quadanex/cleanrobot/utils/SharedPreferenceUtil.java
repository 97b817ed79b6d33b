package com.quadanex.cleanrobot.utils;

import android.content.Context;

public class SharedPreferenceUtil {

    /**
     * The string stored under key in the SharedPreferences file name, or defValue.
     */
    public static String getFromCache(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
