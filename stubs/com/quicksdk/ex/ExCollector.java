// Stand-in for QuickSDK's error collector (com.quicksdk.ex.ExCollector): the host would upload the
// report; here it goes to the log.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {

    public static void reportError(Throwable ex, ExNode node) {
        Log.e("ExCollector", "error at " + node, ex);
    }
}
