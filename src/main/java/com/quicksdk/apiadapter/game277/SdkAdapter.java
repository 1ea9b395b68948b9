/*
 * Starts the channel SDK and bridges its callbacks to the other adapters. init registers one
 * SY277Callback whose handlers send init results to this class, login and logout to UserAdapter,
 * and pay results to PayAdapter. It then calls the SDK's init with appId, gameId and appKey read
 * from AppConfig. Init and exit outcomes go to QuickSDK's notifiers, and each notification is
 * skipped when no notifier is set. Exit never goes through the channel SDK: exit reports success
 * at once, and isShowExitDialog returns false.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
    /**
     * Static copy taken when this class initializes, so it keeps ActivityAdapter.tag as it stood
     * then.
     */
    private static String tag= ActivityAdapter.tag;

    /**
     * Nothing in this class sets it, so isShowExitDialog returns false.
     */
    private boolean channelHasExitDialog = false;
    /**
     * Gate against repeated init: cleared once the SDK init call has been made, and set back to
     * true by a background thread after 3000 ms. Calls made in between return without doing
     * anything.
     */
    private boolean canInit = true;

    @Override
    public void init(final Activity activity) {
        if (!canInit) return;
        Log.d(tag, "init");
        try {
            // The callback is registered before SY277SDK.init is called, so the onInit handler is
            // in place for the init result.
            SY277SDK.getInstance().onActivityCreated(activity);
            SY277SDK.getInstance().setDebug(false);
            SY277SDK.getInstance().registerCallback(new SY277Callback() {
                @Override
                public void onInit(boolean isSuccess, String message) {
                    if (!isSuccess) {
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than passing null on.
                        initFailed("" + message);
                    } else {
                        initSuccessed();
                    }
                }
                @Override
                public void onLogin(boolean isSuccess, String username, String token, String message) {
                    Log.d(tag,"username======" + username);
                    Log.d(tag,"message======" + message);

                    if (isSuccess) {
                                    // The channel username is passed as both of the first two
                                    // identity arguments, followed by the token.
                                    UserAdapter.getInstance().loginSuccessed(activity,
                                            username,
                                            username,
                                            token);

                    } else {
                        UserAdapter.getInstance().loginFailed("" + message);
                    }
                }

                @Override
                public void onPay(boolean isSuccess, String message) {
                    if (isSuccess) {
                        // Uses the orderID and orderInfo stored by the most recent PayAdapter.pay
                        // call.
                        PayAdapter.getInstance().paySuccessed();
                    } else {
                        PayAdapter.getInstance().payFailed("" + message);
                    }
                }

                @Override
                public void onExit(boolean isSuccess, String message) {
                }

                @Override
                public void onUserLogout() {
                    UserAdapter.getInstance().logoutSuccessed();
                }
            });


            String appId = AppConfig.getInstance().getConfigValue("appId");
            String gameId = AppConfig.getInstance().getConfigValue("gameId");
            String appKey = AppConfig.getInstance().getConfigValue("appKey");
            Log.d(tag, "appId======" + appId);
            Log.d(tag, "gameId======" + gameId);

            SY277SDK.getInstance().init(activity,appId,gameId,appKey);

            // Set only after the SDK init call returns, so an exception thrown earlier leaves the
            // gate open and init can be retried at once.
            canInit = false;
            // allow init again after a short delay
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the gate is
                        // still reopened.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    canInit = true;
                }
            });
            thread.start();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.INIT);
            initFailed(ex);
        }
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");

        try {
            // Success is reported without asking the channel SDK, which is why the onExit handler
            // above is left empty.
            exitSuccessed();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.EXIT);
            exitFailed(ex);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "3";
    }

    @Override
    public String getChannelSdkVersion() {
        return "5.0";
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(final Throwable ex) {
        Log.e(tag, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void initFailed(final String content) {
        Log.e(tag, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance()
                    .getInitNotifier()
                    .onFailed(null == content ? "" : content, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(final Throwable ex) {
        Log.e(tag, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void exitFailed(final String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance()
                    .getExitNotifier()
                    .onFailed(null == content ? "" : content, "");
        }
    }

    /**
     * Writes the stack trace into a string and logs it between begin and end markers; PayAdapter
     * also calls it.
     */
    public static void printThrowableInfo(final Throwable ex) {
        Log.e(tag, "====printThrowableInfo begin====");
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Log.e(tag, stringWriter.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    /**
     * Lazy holder: one instance, created on the first call.
     */
    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static SdkAdapter adapter;
        static {
            adapter = new SdkAdapter();
        }
    }
}
