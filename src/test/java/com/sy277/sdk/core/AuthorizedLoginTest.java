/*
 * Checks login authorised by other installed apps, from the account list the login page builds to
 * the answer each app returns. serve makes Robolectric bind a stub auth service for a package that
 * returns fixed JSON, so the page can query each package's account. The test then reads the merged
 * account list and starts the authorising activity of the newest kept account. It feeds that
 * activity four results through answer, checking the JavaScript the page's WebView loads for each.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.sy277.sdk.IYqGameAuth;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.utils.MResource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TreeMap;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login authorised by another installed app, from the login page and back to it. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedLoginTest {

    private static void serve(String pkg, String authJson) {
        // Bindings are matched on this package and service class name, so each stub answers only
        // for its own package.
        Intent bind = new Intent().setComponent(new ComponentName(pkg, "com.sy277.sdk.auth.YqSDKAuthService"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), new IYqGameAuth.Stub() {
                    @Override
                    public String auth() {
                        return authJson;
                    }
                });
    }

    @Test
    public void accountsFromInstalledAppsAndTheirAnswer() throws Exception {
        // Two accounts share uid 7 at different times, one token is short and one reply is no
        // JSON.
        serve("com.game277.btgame", "{\"uid\":7,\"username\":\"new7\",\"token\":\"tok-7-bbbbbbbb\",\"time\":1700000300}");
        serve("com.kly.dot1.gapp", "{\"uid\":7,\"username\":\"old7\",\"token\":\"tok-7-aaaaaaaa\",\"time\":1700000100}");
        serve("com.jiuwan.game", "{\"uid\":9,\"username\":\"u9\",\"token\":\"tok-9-cccccccc\",\"time\":1700000200}");
        serve("com.game277.fungame", "{\"uid\":11,\"username\":\"u11\",\"token\":\"short\",\"time\":1700000400}");
        serve("com.generic.custom", "not json");
        Host.startServer();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        UserAdapter.getInstance().login(game);
        JavaScriptinterface page = Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class));

        // the newest account per uid; a short token and a reply that is no JSON are left out
        assertTrue(page.isCanAuthorizedLogin());
        JSONArray accounts = new JSONArray(page.authorizedAccounts());
        // Keyed by uid so the string compared does not depend on the order of the array.
        TreeMap<Integer, String> byUid = new TreeMap<>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            byUid.put(a.getInt("uid"), a.getString("username") + " " + a.getString("pkg"));
        }
        // uid 7 keeps new7 because 1700000300 beats 1700000100, and pkg holds the app's display
        // name rather than its package.
        assertEquals("{7=new7 277游戏, 9=u9 久玩游戏}", byUid.toString());
        assertEquals(2, accounts.length());

        // the newest account's app is asked to authorise (request 43981)
        page.onAppAuthorizedLogin();
        Activity web = H5WebActivity.activity;
        ShadowActivity.IntentForResult ask = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(43981, ask.requestCode);
        assertEquals(new ComponentName("com.game277.btgame", "com.sy277.sdk.auth.YqSDKAuthActivity"), ask.intent.getComponent());
        assertEquals(2002, ask.intent.getIntExtra("game_id", 0));
        assertEquals("示例游戏", ask.intent.getStringExtra("game_name"));

        // its answer goes to the page
        WebView view = web.findViewById(MResource.getResourceId(web, "id", "cy_wv_load_page"));
        answer(web, ask.intent, new Intent().putExtra("state", true).putExtra("uid", 7).putExtra("token", "tok-7-bbbbbbbb"));
        // The uid arrives as an int extra and goes to the page as a string inside the quoted JSON.
        assertEquals("javascript:authorizedLoginResult(" + JSONObject.quote("{\"uid\":\"7\",\"token\":\"tok-7-bbbbbbbb\"}") + ")",
                shadowOf(view).getLastLoadedUrl());
        // A short token is refused with the generic failure text.
        answer(web, ask.intent, new Intent().putExtra("state", true).putExtra("uid", 7).putExtra("token", "short"));
        assertEquals("javascript:authorizedLoginFailure(\"授权失败\")", shadowOf(view).getLastLoadedUrl());
        answer(web, ask.intent, new Intent().putExtra("state", false).putExtra("error", "用户拒绝授权"));
        assertEquals("javascript:authorizedLoginFailure(\"用户拒绝授权\")", shadowOf(view).getLastLoadedUrl());
        answer(web, ask.intent, null); // the user backed out of the other app: no data
        assertEquals("javascript:authorizedLoginFailure(\"授权失败\")", shadowOf(view).getLastLoadedUrl());
    }

    private static void answer(Activity web, Intent ask, Intent data) {
        // No data means the other app gave no answer, sent as RESULT_CANCELED; idling the main
        // looper runs pending main-thread tasks before the URL is read.
        shadowOf(web).receiveResult(ask, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
