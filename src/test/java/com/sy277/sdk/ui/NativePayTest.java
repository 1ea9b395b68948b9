/*
 * Follows one order from PayAdapter.pay through the H5 pay page to each native route. The routes
 * are Alipay (v1 and v2 orders, plus the buoy variant), the external browser for pay_url replies,
 * and the WeChat pay plug-in with its install and version checks. Results reach the test through
 * the QuickSDK notifiers into a shared list, which expect() drains one entry at a time in arrival
 * order. Every route reopens the same pay intent, so H5WebActivity.activity is always the newest
 * page.
 */
package com.sy277.sdk.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.game277.PayAdapter;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.sy277.sdk.pay.alipay.AliPayInstance;
import com.sy277.sdk.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay page hands the order to Alipay, a browser or the WeChat pay plug-in. */
@RunWith(RobolectricTestRunner.class)
public class NativePayTest {

    /**
     * Notifier results in arrival order. expect() removes the head, and the final isEmpty check
     * ensures no unconsumed result is left.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The pay-page intent is captured once after PayAdapter.pay and reused to open a fresh page
     * for each route.
     */
    private Intent payPage;

    private JavaScriptinterface openPayPage() {
        return Host.openPage(H5WebActivity.class, payPage);
    }

    /**
     * Waits for at least one result, because the notifiers may fire after the bridge call returns.
     */
    private void expect(String what, String result) {
        Host.waitFor(what, () -> !results.isEmpty());
        assertEquals(result, results.remove(0));
    }

    @Test
    public void nativePayFromThePayPage() throws Exception {
        Host.startServer();
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { results.add("login"); }
            public void onFailed(String message, String trace) { results.add("login failed " + message); }
            public void onCancel() { results.add("login cancel"); }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                results.add("success " + sdkOrderID + " " + cpOrderID + " " + extras);
            }
            public void onFailed(String cpOrderID, String message, String trace) { results.add("failed " + cpOrderID + " " + message); }
            public void onCancel(String cpOrderID) { results.add("cancel " + cpOrderID); }
        });
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        UserAdapter.getInstance().login(game);
        Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class))
                .loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-8f3a2c\"}}");
        // The login notifier must fire before paying, so the order is placed for a logged-in user.
        expect("login", "login");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("钻石");
        order.setAmount(6.0);
        order.setExtrasParams("extra-1");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        PayAdapter.getInstance().pay(game, "sdk-77", "diamond60", order, role);
        payPage = Host.nextStarted(game, H5WebActivity.class);

        // Alipay: the stand-in answers unpaid (6001) to v1; v2 paid (9000) closes the page with 36867
        openPayPage().aliPay("{\"state\":\"ok\",\"data\":{\"version\":\"v1\",\"pay_str\":\"biz=cp-1\"}}");
        expect("alipay v1", "failed cp-1 pay cancel");
        // With status 9000 the pay notifier gets the SDK order id, the cp order id and the extras,
        // and the page finishes with result code 36867.
        PayTask.setNextResultStatus("9000");
        openPayPage().aliPay("{\"state\":\"ok\",\"data\":{\"version\":\"v2\",\"pay_str\":\"biz=cp-1\"}}");
        expect("alipay v2", "success sdk-77 cp-1 extra-1");
        assertTrue(H5WebActivity.activity.isFinishing());
        assertEquals(36867, shadowOf(H5WebActivity.activity).getResultCode());
        // Status 4000 is reported as a failure, with the resultStatus in the message.
        PayTask.setNextResultStatus("4000");
        openPayPage().buoyAlipay("{\"state\":\"ok\",\"data\":{\"version\":\"v2\",\"pay_str\":\"biz=cp-1\"}}");
        expect("buoy alipay", "failed cp-1 支付失败\nresultStatus=4000");
        // Alipay was handed this page, not the first (finished) one
        Field instance = AliPayInstance.class.getDeclaredField("instance");
        Field payActivity = AliPayInstance.class.getDeclaredField("mContext");
        instance.setAccessible(true);
        payActivity.setAccessible(true);
        assertSame(H5WebActivity.activity, payActivity.get(instance.get(null)));

        // a pay_url goes to the browser
        openPayPage().aliPay("{\"state\":\"ok\",\"data\":{\"pay_url\":\"http://pay.brand-a.example/h5?o=cp-1\"}}");
        // A reply carrying pay_url starts an ACTION_VIEW intent on the current page, with that URL
        // as its data.
        Intent browser = shadowOf(H5WebActivity.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://pay.brand-a.example/h5?o=cp-1", browser.getDataString());

        // a reply that is not ok, and one that is no JSON
        openPayPage().aliPay("{\"state\":\"fail\",\"msg\":\"订单已过期\"}");
        expect("alipay not ok", "failed cp-1 订单已过期");
        // A not-ok Alipay reply also ends with result code 36867. The WeChat route below ends with
        // 36868.
        assertEquals(36867, shadowOf(H5WebActivity.activity).getResultCode());
        openPayPage().aliPay("<html>");
        expect("alipay bad json", "failed cp-1 数据解析错误");

        // WeChat: not installed -> toast; the plug-in too old -> download dialog; new enough -> the plug-in opens
        String wx = "{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"wx-77\",\"wx_url\":\"http://pay.brand-a.example/wx\","
                + "\"wx_plug_package_name\":\"com.brand.wxplug\",\"wx_plug_version_code\":5,\"wx_plug_name\":\"插件\","
                + "\"wx_plug_icon\":\"\",\"wx_plug_url\":\"http://dl.brand-a.example/plug.apk\"}}";
        openPayPage().wxPay(wx);
        // No com.tencent.mm package is installed yet, so only a toast appears.
        assertEquals("您还未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        install(pm, "com.tencent.mm", 1);
        // An installed plug-in at versionCode 4 is below the reply's wx_plug_version_code of 5, so
        // a CommonDialog offers the download.
        install(pm, "com.brand.wxplug", 4);
        openPayPage().buoyWxPay(wx);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        TextView tips = dialog.findViewById(MResource.getResourceId(game, "id", "tv_tips_message"));
        assertTrue(tips.getText().toString().contains("未安装最新版微信支付安全插件"));

        install(pm, "com.brand.wxplug", 5);
        ComponentName plugMain = new ComponentName("com.brand.wxplug", "com.brand.wxplug.PayActivity");
        // At versionCode 5 the plug-in is new enough. Its launcher activity is registered so the
        // page can start it, with out_trade_no and wx_url as extras.
        pm.addActivityIfNotPresent(plugMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(plugMain, launcher);
        openPayPage().wxPay(wx);
        Intent plug = shadowOf(H5WebActivity.activity).getNextStartedActivity();
        assertEquals(plugMain, plug.getComponent());
        assertEquals("wx-77", plug.getStringExtra("out_trade_no"));
        assertEquals("http://pay.brand-a.example/wx", plug.getStringExtra("wx_url"));

        openPayPage().wxPay("{\"state\":\"fail\",\"msg\":\"下单失败\"}");
        expect("wxpay not ok", "failed cp-1 下单失败");
        assertEquals(36868, shadowOf(H5WebActivity.activity).getResultCode());
        openPayPage().wxPay("{");
        expect("wxpay bad json", "failed cp-1 数据解析错误");
        assertTrue(results.isEmpty());
    }

    /**
     * Installs a package at the given versionCode in the shadow package manager. Installing the
     * same name again replaces the version, which the plug-in check reads.
     */
    private static void install(ShadowPackageManager pm, String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        pm.installPackage(info);
    }
}
