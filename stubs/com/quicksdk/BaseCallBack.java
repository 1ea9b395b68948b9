// Stand-in for QuickSDK's callback of extended functions (com.quicksdk.BaseCallBack).
package com.quicksdk;

public interface BaseCallBack {

    void onSuccess(Object... args);
}
