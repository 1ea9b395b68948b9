/*
 * Logs in through the login page with failing, malformed, cancelled and ok replies, then reads the
 * verified-info function and logs out two ways. openLoginPage drives each attempt:
 * UserAdapter.login starts the H5 page, whose intent is checked before the page is opened and
 * given the reply. Age and adult flags set on ExtendAdapter before a login show how the login
 * resets them. They also show how the verified-info call writes back into the UserInfo the adapter
 * handed out earlier.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.entity.UserInfo;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login through the login page, the verified-info function, logout (one JVM: static state). */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    /**
     * A null reply opens the page without answering, so the caller can press back; the returned
     * activity is taken from H5WebActivity's static activity field.
     */
    private static Activity openLoginPage(DDWXEntryActivity game, String reply) {
        UserAdapter.getInstance().login(game);
        Intent page = Host.nextStarted(game, H5WebActivity.class);
        assertEquals(2, page.getIntExtra("type", 0));
        assertEquals(Constant.REQUEST_URL + "index.php/msdk/login?gameid=2002&isEmulator=0", page.getStringExtra("url"));
        if (reply == null) Host.openPage(H5WebActivity.class, page);
        else Host.openPage(H5WebActivity.class, page).loginCallBack(reply);
        return H5WebActivity.activity;
    }

    @Test
    public void loginVerifiedInfoAndLogout() throws Exception {
        Host.startServer();
        Recorder.register();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "key-1");

        // the page's replies that are no login, and the back key
        Activity page = openLoginPage(game, "{\"state\":\"error\",\"msg\":\"密码错误\"}");
        assertEquals("login failed 密码错误", Recorder.last());
        assertTrue(page.isFinishing());
        // The reply is cut off mid-object, so parsing fails before any state check.
        openLoginPage(game, "{\"state\":\"ok\",");
        assertEquals("login failed 数据解析错误", Recorder.last());
        page = openLoginPage(game, null);
        // Both key-down and key-up are sent; the cancel is reported through onFailed with the
        // message cancel, not through onCancel.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("login failed cancel", Recorder.last());
        assertTrue(page.isFinishing());
        assertNull(UserAdapter.getInstance().getUserInfo(game));

        // flags an earlier adult account left: a login whose check gives no age resets them
        ExtendAdapter extend = ExtendAdapter.getInstance();
        extend.setAdultChannel(true);
        extend.setAgeChannel(20);
        page = openLoginPage(game, "{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-1\"}}");
        // The username fills both the UID and the user name.
        assertEquals("login ok player01|player01|tk-1", Recorder.last());
        assertTrue(page.isFinishing());
        assertEquals("player01", SDKModel.getInstance().getUserInfo().getUsername());
        UserInfo user = UserAdapter.getInstance().getUserInfo(game);
        assertEquals("tk-1", user.getChannelToken());

        // the verified-info function
        assertTrue(extend.isFunctionSupported(105));
        assertFalse(extend.isFunctionSupported(104));
        // A one-element array lets the anonymous callback hand its argument out.
        final JSONObject[] info = new JSONObject[1];
        extend.callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                info[0] = (JSONObject) args[0];
            }
        });
        assertEquals("player01", info[0].getString("uid"));
        assertEquals(0, info[0].getInt("age"));
        assertFalse(info[0].getBoolean("realName"));
        // The user object obtained before the call now holds age 0 and real-name 0, so the call
        // updates it in place.
        assertEquals("0", user.getAge());
        assertEquals("0", user.getRealName());
        // an adult, verified account: the user info keeps the flag the callback was told
        extend.setAdultChannel(true);
        // A null callback is accepted; only the user info changes, its real-name flag becoming 1.
        extend.callFunctionWithParamsCallBack(game, 105, null);
        assertEquals("1", user.getRealName());

        // QuickSDK's logout, and the logout button of the user-center page
        UserAdapter.getInstance().logout(game);
        assertEquals("logout", Recorder.last());
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        // Logs in again so the user-center page has an account to log out.
        Recorder.login(game, "player02", "tk-2");
        SY277SDK.getInstance().goToUserCenter(game);
        Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class)).logout();
        assertEquals("logout", Recorder.last());
        assertTrue(H5WebActivity.activity.isFinishing());
        assertNull(UserAdapter.getInstance().getUserInfo(game));
    }
}
