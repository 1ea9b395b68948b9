/*
 * Pays through the pay page and exits through the exit page, after a login and a role report.
 * orderOf reads the pay page's URL, decodes and verifies the signed order, and returns its fields
 * for comparison with the order, role and user that went in. Each reply the page can give is fed
 * to the same page and read back from Recorder, after which resuming the game clears the at-pay
 * flag. The exit page's cancel keeps the SDK initialised, while its ok clears init, SDK info and
 * user info, so a later login is refused.
 */
package com.quicksdk.apiadapter.game277;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.TreeMap;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Role info, pay through the pay page, exit and the exit page (one JVM: static state). */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayExitTest {

    /**
     * The extras derive from the game order id, so a pay result can be matched to its order.
     */
    private static OrderInfo order(String cpOrderID) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderID);
        order.setGoodsName("钻石");
        order.setCount(60);
        order.setAmount(6.0);
        order.setExtrasParams("extra-" + cpOrderID);
        return order;
    }

    /** The order the pay page gets: data = Base64(AES text), its fields signed with the app key. */
    private static TreeMap<String, String> orderOf(Intent page) throws Exception {
        // Type 1 marks the pay page; the data sits between the fixed head and the access_token
        // parameter.
        assertEquals(1, page.getIntExtra("type", 0));
        String url = page.getStringExtra("url");
        String head = Constant.REQUEST_URL + "index.php/msdk/pay?gameid=2002&data=";
        assertTrue(url, url.startsWith(head) && url.contains("&access_token="));
        String data = url.substring(head.length(), url.indexOf("&access_token="));
        // The MIME decoder skips line breaks in the Base64 text before SY277SDK.decode turns it
        // back into the query string.
        String text = SY277SDK.getInstance().decode(new String(Base64.getMimeDecoder().decode(data), "UTF-8"));
        TreeMap<String, String> fields = new TreeMap<>();
        StringBuilder values = new StringBuilder();
        for (String pair : text.split("&")) {
            // The limit of 2 keeps any = inside a value.
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            // Values are joined in the order they appear in the text, not in key order: for
            // a=1&b=2&sign=... the digest input is 12key-1.
            if (!kv[0].equals("sign")) values.append(fields.get(kv[0]));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((values + "key-1").getBytes("UTF-8"));
        // %032x pads the hex digest with leading zeros to 32 digits, since BigInteger drops them.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), fields.get("sign"));
        return fields;
    }

    @Test
    public void payThenExit() throws Exception {
        Host.startServer();
        Recorder.register();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "key-1");
        Recorder.login(game, "player01", "tk-1");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r100");
        role.setGameRoleName("勇者");
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);
        PayAdapter payAdapter = PayAdapter.getInstance();

        // no order, no role: failures without a pay page
        payAdapter.pay(game, "sdk-0", "diamond60", null, role);
        // With no order, the game order id in the message is empty.
        assertEquals("pay failed |没有订单信息", Recorder.last());
        payAdapter.pay(game, "sdk-0", "diamond60", order("cp-0"), null);
        // Without a role, only the order id in the message is fixed.
        assertTrue(Recorder.last(), Recorder.last().startsWith("pay failed cp-0|"));
        assertFalse(payAdapter.isAtPay());

        payAdapter.pay(game, "sdk-77", "diamond60", order("cp-1"), role);
        assertTrue(payAdapter.isAtPay());
        Intent page = Host.nextStarted(game, H5WebActivity.class);
        TreeMap<String, String> sent = orderOf(page);
        assertEquals("sdk-77", sent.get("out_trade_no"));
        // The platform order id is sent twice, as trade number and as extended info.
        assertEquals("sdk-77", sent.get("extendsinfo"));
        assertEquals("player01|tk-1|2002", sent.get("username") + "|" + sent.get("token") + "|" + sent.get("gameid"));
        assertEquals("s1|一区|r100|勇者", sent.get("serverid") + "|" + sent.get("servername") + "|"
                + sent.get("role_id") + "|" + sent.get("role_name"));
        assertEquals("钻石|6.0", sent.get("product_name") + "|" + sent.get("amount"));

        JavaScriptinterface js = Host.openPage(H5WebActivity.class, page);
        js.payCallBack("{\"state\":\"ok\",\"msg\":\"支付成功\"}");
        assertEquals("pay ok sdk-77|cp-1|extra-cp-1", Recorder.last());
        js.payCallBack("{\"state\":\"error\",\"msg\":\"余额不足\"}");
        assertEquals("pay failed cp-1|余额不足", Recorder.last());
        // A cancel state is reported through onFailed with pay cancel, not through onCancel, and
        // the back key below reports cancel the same way.
        js.payCallBack("{\"state\":\"cancel\"}");
        assertEquals("pay failed cp-1|pay cancel", Recorder.last());
        js.payCallBack("not json");
        assertEquals("pay failed cp-1|数据解析错误", Recorder.last());
        H5WebActivity.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("pay failed cp-1|cancel", Recorder.last());
        // Resuming the game is what clears the at-pay flag set when the page opened.
        ActivityAdapter.getInstance().onResume(game);
        assertFalse(payAdapter.isAtPay());

        // with no platform order id the game's own order id is sent
        payAdapter.pay(game, "", "diamond60", order("cp-2"), role);
        assertEquals("cp-2", orderOf(Host.nextStarted(game, H5WebActivity.class)).get("out_trade_no"));

        // exit, and the exit page
        SdkAdapter.getInstance().exit(game);
        // The adapter's exit reports success through the exit notifier; the exit page is opened by
        // SY277SDK.exit directly.
        assertEquals("exit ok", Recorder.last());
        SY277SDK.getInstance().exit(game, 0);
        Intent exit = Host.nextStarted(game, H5WebActivity.class);
        assertEquals(-1, exit.getIntExtra("type", 0));
        assertEquals(Constant.REQUEST_URL + "index.php/msdk/close?gameid=2002&tgid=" + SDKModel.getInstance().channel,
                exit.getStringExtra("url"));
        // The same exit intent is opened twice to check each answer on a fresh page.
        Host.openPage(H5WebActivity.class, exit).exitCallback("{\"state\":\"cancel\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, H5WebActivity.activity.getRequestedOrientation());
        assertTrue(H5WebActivity.activity.isFinishing());
        assertTrue(SDKModel.getInstance().isInit());
        Host.openPage(H5WebActivity.class, exit).exitCallback("{\"state\":\"ok\"}");
        assertTrue(H5WebActivity.activity.isFinishing());
        assertFalse(SDKModel.getInstance().isInit());
        assertNull(SDKModel.getInstance().getSDKInfo());
        assertNull(SDKModel.getInstance().getUserInfo());
        UserAdapter.getInstance().login(game);
        assertEquals("login failed SDK还未初始化", Recorder.last());
    }
}
