// Stand-in for QuickSDK's server connection (com.quicksdk.net.Connect): the host's server check
// of a channel login. There is no host server here, so the checked user is passed on to the
// notifier as it came.
package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {

    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        Log.d("Connect", "login check uid=" + userInfo.getUID());
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
