package com.robotdraw.utils;

import android.util.Log;

/**
 * Stand-in for the map drawing library's logger, which is not served: hands on to android.util.Log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
