// Stand-in for QuickSDK's login result listener (com.quicksdk.notifier.LoginNotifier), set by the host.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
