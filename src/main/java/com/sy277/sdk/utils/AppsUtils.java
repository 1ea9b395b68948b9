/*
 * Package-level helpers. They report whether this app's process is running out of the foreground,
 * check whether a package is installed, and start another app's launcher activity with a JSON
 * string extra.
 */
package com.sy277.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class AppsUtils {

    /**
     * True when this app's process is known and not in the foreground.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list returns false, so an unknown state counts as not in the background.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package counts. A process named, say,
            // package:push is skipped.
            if (context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process matches, the app is likewise treated as not in the background.
        return false;
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Finding the package means it is installed; NameNotFoundException means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity with the page's json as the "json" extra.
     */
    public static void toApp(Activity activity, String json, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launch intent the call is only logged, and nothing starts.
        if (intent == null) {
            L.e("toApp : no launcher activity in " + packageName);
            return;
        }
        intent.putExtra("json", json);
        activity.startActivity(intent);
    }
}
