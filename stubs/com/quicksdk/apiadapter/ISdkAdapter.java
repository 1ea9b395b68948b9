// Stand-in for QuickSDK's SDK adapter interface (com.quicksdk.apiadapter.ISdkAdapter): init and
// exit of the channel.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {

    void init(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity activity);
}
