/*
 * Both levels write under the tag 277sdk. The static flag starts false, and setDebug changes it
 * for every later call.
 */
package com.sy277.sdk.utils;

import android.util.Log;

/**
 * SDK log, quiet unless SY277SDK.setDebug(true).
 */
public class L {
    private static final String TAG = "277sdk";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, String.valueOf(msg));
    }
}
