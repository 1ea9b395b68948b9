package com.sy277.sdk.core;

import android.app.Activity;

/**
 * Hooks of the real-name (anti-addiction) timer that follow the game's activity and login.
 */
public interface Fcm {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onLogin();
}
