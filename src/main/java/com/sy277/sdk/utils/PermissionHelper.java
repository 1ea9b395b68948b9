/*
 * Collects whichever of the two storage permissions, read and write, are not yet granted. It then
 * requests exactly those in one system prompt under a fixed request code. The answer arrives in
 * the activity's permission result callback with that code.
 */
package com.sy277.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the storage permissions the account cache (CacheManager) needs.
 */
public class PermissionHelper {
    /**
     * The request code the activity sees in its permission result callback; 0x277 is 631 in
     * decimal.
     */
    private static final int REQUEST_CODE = 0x277;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void requestPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When both permissions are already granted, nothing is requested and no prompt appears.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
