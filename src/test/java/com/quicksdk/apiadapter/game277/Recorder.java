/*
 * Registers QuickSDK notifiers that turn each login, logout, pay and exit report into one line of
 * text appended to a shared list, which the tests read through last(). The list lives for the
 * whole JVM and is never cleared, so each assertion looks only at the latest line after the call
 * that should have produced it. login performs a full successful login through the page, for tests
 * that need a user before their own steps.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.sy277.sdk.ui.H5WebActivity;

import java.util.ArrayList;
import java.util.List;

import support.Host;

import static org.junit.Assert.assertEquals;

/** The host's QuickSDK notifiers, recording what the adapters report. */
final class Recorder {

    /**
     * Static, so events from any test in the same JVM land here.
     */
    static final List<String> events = new ArrayList<>();

    private Recorder() {
    }

    static String last() {
        // Returns null when nothing has been recorded yet.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    static void register() {
        QuickSDK q = QuickSDK.getInstance();
        q.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) {
                // Each line starts with the kind of event and its result, the fields joined by |.
                events.add("login ok " + u.getUID() + "|" + u.getUserName() + "|" + u.getChannelToken());
            }

            public void onFailed(String message, String trace) {
                events.add("login failed " + message);
            }

            public void onCancel() {
                events.add("login cancel");
            }
        });
        q.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                events.add("logout");
            }

            public void onFailed(String message, String trace) {
                events.add("logout failed " + message);
            }
        });
        q.setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                events.add("pay ok " + sdkOrderID + "|" + cpOrderID + "|" + extras);
            }

            public void onFailed(String cpOrderID, String message, String trace) {
                // Failures carry the game order id and message; the trace is not recorded.
                events.add("pay failed " + cpOrderID + "|" + message);
            }

            public void onCancel(String cpOrderID) {
                events.add("pay cancel " + cpOrderID);
            }
        });
        q.setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                events.add("exit ok");
            }

            public void onFailed(String message, String trace) {
                events.add("exit failed " + message);
            }
        });
    }

    /** QuickSDK's login call, answered by the login page with an ok reply. */
    static void login(Activity game, String username, String token) {
        UserAdapter.getInstance().login(game);
        Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class)).loginCallBack(
                "{\"state\":\"ok\",\"data\":{\"username\":\"" + username + "\",\"token\":\"" + token + "\"}}");
        // The page's reply uses the username as UID, so it appears twice in the event.
        assertEquals("login ok " + username + "|" + username + "|" + token, last());
    }
}
