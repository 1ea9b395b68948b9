// Stand-in for QuickSDK's exit result listener (com.quicksdk.notifier.ExitNotifier), set by the host.
package com.quicksdk.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
