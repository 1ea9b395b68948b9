// Stand-in for QuickSDK's pay result listener (com.quicksdk.notifier.PayNotifier), set by the host.
package com.quicksdk.notifier;

public interface PayNotifier {

    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);

    void onCancel(String cpOrderID);
}
