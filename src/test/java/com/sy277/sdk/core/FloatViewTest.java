/*
 * Checks the floating views that appear after login. There are none after init, and two after a
 * successful loginCallBack: the user-center float first and the trial float second, both added as
 * direct children of the game window's decor view. A click on the first float opens the user
 * center with AES-encrypted signed data, plus the AES key wrapped with a test-generated RSA public
 * key, which the test unwraps with the matching private key. The user-center page can hide the
 * float, and a later login shows the same instance again instead of adding another. isFloatShow
 * reads 1 when the float is shown and 2 when it is hidden.
 */
package com.sy277.sdk.core;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.ui.Yq277FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user-center float and the trial float shown after login. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /**
     * Collects only the Yq277FloatView children of the decor view, in child order, so index 0 is
     * the first float added. RealNameLimitTest uses it too.
     */
    static List<Yq277FloatView> floats(DDWXEntryActivity game) {
        List<Yq277FloatView> list = new ArrayList<>();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Yq277FloatView) list.add((Yq277FloatView) decor.getChildAt(i));
        }
        return list;
    }

    /** The part of url after "&name=" up to the next "&" (the SDK does not URL-encode these values). */
    private static String param(String url, String name) {
        // Adding the name length plus 2 skips the "&" and the "=". For
        // "...&data=XYZ&access_token=T" and the name "data", rest starts at "XYZ&access_token=T",
        // and the result is "XYZ".
        String rest = url.substring(url.indexOf("&" + name + "=") + name.length() + 2);
        return rest.contains("&") ? rest.substring(0, rest.indexOf('&')) : rest;
    }

    @Test
    public void floatsAfterLoginOpenUserCenterAndTrialPage() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair server = gen.generateKeyPair();
        // Replaced before init so the SDK wraps its AES key with a public key whose private half
        // the test holds.
        RSAEncrypt.pub = Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP);

        Host.startServer();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        assertEquals("success", Host.initResult);
        assertEquals(0, floats(game).size());
        // 2 means the float is not shown yet.
        assertEquals(2, SY277SDK.getInstance().isFloatShow());

        UserAdapter.getInstance().login(game);
        JavaScriptinterface login = Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class));
        login.loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-1\"}}");
        // The floats are added after the login callback returns, so poll until both are present.
        Host.waitFor("floats", () -> floats(game).size() == 2);
        Yq277FloatView gameFloat = floats(game).get(0);
        Yq277FloatView trialFloat = floats(game).get(1);

        // a click on the game float's icon opens the user center with signed AES data and the RSA-wrapped AES key
        gameFloat.getChildAt(0).performClick();
        Intent center = Host.nextStarted(game, H5WebActivity.class);
        String url = center.getStringExtra("url");
        assertTrue(url, url.startsWith(SDKModel.getInstance().getSDKInfo().getBuoy_url() + "&data="));
        // The data parameter is Base64 over the encrypted string. Decoding the Base64 first and
        // then calling SY277SDK.decode yields the plain signed query.
        String data = SY277SDK.getInstance().decode(new String(Base64.decode(param(url, "data"), Base64.DEFAULT)));
        assertTrue(data, data.startsWith("gameid=2002&time=") && data.contains("&token=tk-1&username=player01&sign="));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        // access_token carries two layers of Base64 over the RSA ciphertext. The outer decode
        // yields a Base64 string, and the inner decode yields the raw bytes for PKCS1 decryption.
        byte[] wrapped = Base64.decode(new String(Base64.decode(param(url, "access_token"), Base64.DEFAULT)), Base64.DEFAULT);
        // The unwrapped key must equal the SDK's own AES key, which shows the holder of the
        // private key can read the data parameter.
        assertEquals(SY277SDK.getInstance().getAESKey(), new String(rsa.doFinal(wrapped), "UTF-8"));

        // the user-center page closes the float; a later login shows the same float again, no second one
        JavaScriptinterface page = Host.openPage(H5WebActivity.class, center);
        assertEquals(1, page.isFloatShow());
        page.closeFloatWindow();
        assertEquals(2, page.isFloatShow());
        login.loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-2\"}}");
        // A second login with a new token shows the hidden float again. This happens
        // asynchronously, so the test polls.
        Host.waitFor("float shown again", () -> SY277SDK.getInstance().isFloatShow() == 1);
        assertEquals(2, floats(game).size());
        // Reference equality: the float shown again is the original view, not a new one.
        assertTrue(gameFloat == floats(game).get(0));

        // the trial float opens the trial page
        trialFloat.getChildAt(0).performClick();
        String trial = Host.nextStarted(game, H5WebActivity.class).getStringExtra("url");
        assertEquals(SDKModel.getInstance().getSDKInfo().getTrialUrl(), trial);
        // The trial URL uses the test server's host and port, with gameid taken from initGame's
        // second argument.
        assertTrue(trial, trial.startsWith("http://sdk.brand-d.example:") && trial.endsWith("/index.php/msdk/trial?gameid=2002"));
    }
}
