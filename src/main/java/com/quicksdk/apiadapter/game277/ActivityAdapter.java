/*
 * Passes the host activity's lifecycle to the channel SDK and keeps the state the other adapters
 * in this package share. onApplicationInit builds the log tag from the configured channel name and
 * stores a context for getResId. onResume and onPause are the only callbacks that reach SY277SDK,
 * and onResume also clears PayAdapter's pay-in-progress flag. PayAdapter and ExtendAdapter copy
 * the tag when their instances are created, and SdkAdapter copies it when its class initializes,
 * so they use whatever value it held at that moment.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.sy277.sdk.core.SY277SDK;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Empty until onApplicationInit runs; a configured channel name "abc" makes it "channel.abc".
     */
    public static String tag = "";

    private static Context mContext;

    /**
     * Looks up a resource id by name and type in the app package; mContext must be set by
     * onApplicationInit first. onDestroy clears it and the next onCreate sets it again, so
     * between the two this call throws NullPointerException.
     */
    public static int getResId(String varName, String varType) {
        return mContext.getResources().getIdentifier(varName, varType,
                mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        String channelName = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        tag = "channel." + channelName;
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        // Stores the application context rather than the activity, so the static field does not
        // keep the activity object alive after it is gone.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        // The flag was set by PayAdapter.pay before the SDK payment screen opened, so returning
        // here means that screen is no longer in front.
        if (PayAdapter.getInstance().isAtPay()) {
            PayAdapter.getInstance().setAtPay(false);
        }
        // Both SDK resume calls are made each time, in this order.
        SY277SDK.getInstance().onResume(activity);
        SY277SDK.getInstance().resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        SY277SDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        // Drops the stored context, so getResId fails until onCreate or onApplicationInit runs again.
        mContext = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * The holder class is loaded on the first call, and the JVM runs its static block once, so
     * every caller shares one instance.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter;
        static {
            adapter = new ActivityAdapter();
        }
    }
}
