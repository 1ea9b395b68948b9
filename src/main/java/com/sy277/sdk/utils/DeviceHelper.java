package com.sy277.sdk.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.sy277.sdk.core.SY277SDK;

public class DeviceHelper {
    /**
     * The device id; CacheManager.getAppDevice replaces it with a cached one.
     */
    public static String mANDROIDID;

    /**
     * The device's advertising id (OAID); CacheManager.getAppDevice restores a cached one.
     */
    public static String mOAID;

    /**
     * Reads ANDROID_ID through the game activity unless an id is already known.
     */
    public static void init() {
        // Needs the game activity. Before it is set, the id stays as it was, possibly null.
        Activity activity = SY277SDK.getInstance().sdkActivity;
        // Never overwrites a non-empty id, so an id restored earlier is kept.
        if (activity != null && TextUtils.isEmpty(mANDROIDID)) {
            mANDROIDID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getDeviceId() {
        return mANDROIDID;
    }
}
