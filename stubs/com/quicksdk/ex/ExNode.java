// Stand-in for QuickSDK's error-report nodes (com.quicksdk.ex.ExNode): where in the channel flow
// an error happened.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
