/*
 * Exercises the SDK running as a cloud game. With the vemsgchannel.cloud property set, init sends
 * an auth request over the message channel. Encrypted "yqauth:" messages from the client either
 * set the login credentials or are rejected, and login then opens the login page built from the
 * accepted uid and token. The page's pay calls are forwarded to the client as JSON pay messages
 * and are not opened as view intents. Every check reads VeMessageChannelClient.sentMessages, so
 * each assertion compares the newest message right after the call that produced it.
 */
package com.sy277.sdk.core;

import android.content.Intent;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game in a cloud runtime, talking to the cloud client over the message channel. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkHelperTest {

    /**
     * Returns the newest message sent to the client. It throws on an empty list, so it is only
     * safe after init has sent the auth request.
     */
    private static String last() {
        List<String> sent = VeMessageChannelClient.sentMessages;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void authMessagesLoginAndPayLinksGoThroughTheClient() throws Exception {
        // Must be set before initGame, because the auth message is expected at index 0 as soon as
        // init returns.
        System.setProperty("vemsgchannel.cloud", "true");
        Host.startServer();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        assertTrue(CloudSdkHelper.isCloudGame);
        assertEquals("{\"type\":\"auth\"}", VeMessageChannelClient.sentMessages.get(0));

        VeMessageChannelClient client = VeMessageChannelClient.getInstance();
        // An AES-encoded "uid=1&token=abc" is answered with auth_ok. A payload with only a uid, or
        // one that is not encrypted at all, gets auth_err and leaves the accepted credentials in
        // place.
        client.receiveFromClient("c1", "yqauth:" + AESEncrypt.encodeBytes("uid=1&token=abc".getBytes("UTF-8")));
        assertEquals("{\"type\":\"auth_ok\"}", last());
        client.receiveFromClient("c1", "yqauth:" + AESEncrypt.encodeBytes("uid=2".getBytes("UTF-8")));
        assertEquals("{\"type\":\"auth_err\"}", last());
        client.receiveFromClient("c1", "yqauth:not-encrypted");
        assertEquals("{\"type\":\"auth_err\"}", last());
        // A message without the yqauth: prefix gets no reply, so the sent count must not change.
        int count = VeMessageChannelClient.sentMessages.size();
        client.receiveFromClient("c1", "hello");
        assertEquals(count, VeMessageChannelClient.sentMessages.size());

        // login goes to the login page with the client's uid and token (the rejected ones left it as it was)
        UserAdapter.getInstance().login(game);
        Intent login = Host.nextStarted(game, H5WebActivity.class);
        assertEquals(SDKModel.getInstance().getSDKInfo().getCloudGameLoginUrl("uid=1&token=abc"), login.getStringExtra("url"));
        assertTrue(login.getStringExtra("url").endsWith("/index.php/msdk/login?gameid=2002&uid=1&token=abc"));

        // the page sees a cloud game, never an emulator, and its pay links go to the client instead of an app
        JavaScriptinterface page = Host.openPage(H5WebActivity.class, login);
        // The emulator flag is forced on, yet the page still reports isEmulator 0 while
        // isCloudGame is 1.
        SDKModel.getInstance().setEmulator(true);
        assertEquals(1, page.isCloudGame());
        assertEquals(0, page.isEmulator());
        page.aliPay("{\"state\":\"ok\",\"msg\":\"\",\"data\":{\"pay_url\":\"https://pay.brand-a.example/h5?o=9\"}}");
        // The pay_url from the aliPay reply is sent asynchronously, so wait for the o=9 link
        // before the exact-match check.
        Host.waitFor("pay link", () -> last().contains("o=9"));
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"https://pay.brand-a.example/h5?o=9\"}", last());
        page.onCloudGamePay("https://pay.brand-a.example/h5?o=10");
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"https://pay.brand-a.example/h5?o=10\"}", last());
        // Consumes every activity started on the application and checks that none of them is
        // ACTION_VIEW, so neither pay link opened a browser.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }
}
