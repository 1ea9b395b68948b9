// Stand-in for an analytics service's client (com.bytedance.applog.AppLog): it would report page
// time to the service; here it logs the page events.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void onResume(Context context) {
        Log.i("AppLog", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause " + context.getClass().getName());
    }
}
