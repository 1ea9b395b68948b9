package com.sy277.sdk.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.sy277.sdk.core.SY277SDK;

public class PermissionUtils {
    /**
     * Whether the game activity's app holds the permission; false before an activity is known.
     */
    public static boolean isGranted(String permission) {
        SY277SDK sdk = SY277SDK.getInstance();
        // No game activity yet counts as not granted.
        if (sdk.sdkActivity == null) return false;
        return ContextCompat.checkSelfPermission(sdk.sdkActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
