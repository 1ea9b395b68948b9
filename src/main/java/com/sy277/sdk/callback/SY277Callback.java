package com.sy277.sdk.callback;

/**
 * The game's callback for init, login, pay, exit and logout results.
 */
public interface SY277Callback {
    /**
     * HttpCore.initSDKApi calls onInit on the UI thread, once per init reply.
     */
    void onInit(boolean isSuccess, String message);

    void onLogin(boolean isSuccess, String username, String token, String message);

    void onPay(boolean isSuccess, String message);

    void onExit(boolean isSuccess, String message);

    void onUserLogout();
}
