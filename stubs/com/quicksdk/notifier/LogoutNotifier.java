// Stand-in for QuickSDK's logout result listener (com.quicksdk.notifier.LogoutNotifier), set by the host.
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
