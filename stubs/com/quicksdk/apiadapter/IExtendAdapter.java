// Stand-in for QuickSDK's extended-function adapter interface (com.quicksdk.apiadapter.IExtendAdapter).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {

    boolean isFunctionSupported(int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... objects);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... objects);

    String callFunction(Activity activity, int funcType);
}
