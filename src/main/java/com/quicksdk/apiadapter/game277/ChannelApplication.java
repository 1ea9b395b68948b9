/*
 * Application subclass that tells the channel SDK when the app process is created and terminated,
 * each after the framework's own callback has run.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Application;

import com.sy277.sdk.core.SY277SDK;

public class ChannelApplication extends Application {
    public ChannelApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SY277SDK.getInstance().onApplicationCreated(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SY277SDK.getInstance().onTerminate();
    }
}
