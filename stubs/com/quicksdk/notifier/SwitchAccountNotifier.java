// Stand-in for QuickSDK's switch-account result listener (com.quicksdk.notifier.SwitchAccountNotifier),
// set by the host; a switch is a new login, so it is handed to Connect.login like a LoginNotifier.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
