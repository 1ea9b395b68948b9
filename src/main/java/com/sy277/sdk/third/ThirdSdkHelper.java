package com.sy277.sdk.third;

import android.app.Activity;
import android.app.Application;

/**
 * The app and activity hooks for third-party SDKs (SDKInfoBean's toutiao / umeng plug settings).
 * No third-party SDK is part of this build, so there is nothing to start here.
 */
public class ThirdSdkHelper {
    /**
     * Both hooks do nothing, so callers can invoke them at every app and activity start.
     */
    public static void onAppCreated(Application application) {
    }

    public static void onActivityCreated(Activity activity) {
    }
}
