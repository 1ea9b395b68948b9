/*
 * Drives the channel adapters end to end inside a Robolectric test. It starts a local server
 * through Host and registers QuickSDK notifiers that append to results, then initialises the game
 * activity. Login and pay each open an H5 page intent, and the test calls that page's JavaScript
 * bridge callbacks directly, as a page would. Each step waits on the size of results, so the order
 * init, login, pay matters. The run ends by calling the activity's Unity-facing methods, relaying
 * one line through a local echo socket, and printing what was sent to Unity.
 */
package com.galnorix.xingle.wszc;

import android.content.Intent;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.game277.ExtendAdapter;
import com.quicksdk.apiadapter.game277.PayAdapter;
import com.quicksdk.apiadapter.game277.SdkAdapter;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import support.Host;

/**
 * The start's example: under Robolectric (ChannelApplication from the manifest, DDWXEntryActivity as the game),
 * it does what QuickSDK, the SDK's H5 pages and Unity would do, against the SDK server stand-in on 127.0.0.1,
 * and prints every notifier result and every message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Holds notifier and callback results in arrival order; the waitFor conditions count its
     * entries, so each step's expected count includes every line recorded before it.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Prints with a prefix and also records the line, so the waits below can count it.
     */
    private void result(String line) {
        System.out.println("[QuickSDK] " + line);
        results.add(line);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host.startServer();
        // Registered before any adapter call, so results from login, pay and exit reach this list.
        registerNotifiers();

        // The activity returned here is the game passed to every later adapter call; the line
        // recorded just below is the first entry of results.
        DDWXEntryActivity game = Host.initGame("1001", "2002", "example-app-key");
        result("InitNotifier: " + Host.initResult + " (server " + Constant.REQUEST_URL + ", game "
                + SDKModel.getInstance().getSDKInfo().getGamename() + ")");

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r100");
        role.setGameRoleName("勇者");
        // The same role object is passed again to pay below.
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);

        UserAdapter.getInstance().login(game);
        // Login gives no result by itself; this takes the H5WebActivity intent that the login call
        // started, and its "url" extra is the login page.
        Intent login = Host.nextStarted(game, H5WebActivity.class);
        System.out.println("[start] login page: " + login.getStringExtra("url"));
        JavaScriptinterface loginPage = Host.openPage(H5WebActivity.class, login);
        // Hands the bridge the JSON a login page would send: state ok with a username and token,
        // after which a LoginNotifier line should follow.
        loginPage.loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-8f3a2c\"}}");
        // Results already holds the init line, so a size above 1 means the login notifier has
        // reported, whether success, failure or cancel.
        Host.waitFor("login", () -> results.size() > 1);

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-20261212-1");
        order.setGoodsName("钻石");
        order.setCount(60);
        order.setAmount(6.0);
        order.setExtrasParams("extra-1");
        // Opens the pay page rather than paying directly; the outcome arrives only through
        // payCallBack below.
        PayAdapter.getInstance().pay(game, "sdk-order-77", "diamond60", order, role);
        Intent pay = Host.nextStarted(game, H5WebActivity.class);
        // Masks the values of data and access_token in the printed URL; for example
        // "&data=abc&x=1" prints as "&data=…&x=1".
        System.out.println("[start] pay page: " + pay.getStringExtra("url").replaceAll("(data|access_token)=[^&]+", "$1=…"));
        JavaScriptinterface payPage = Host.openPage(H5WebActivity.class, pay);
        payPage.payCallBack("{\"state\":\"ok\",\"msg\":\"支付成功\"}");
        // Three entries means init, login and pay have each reported.
        Host.waitFor("pay", () -> results.size() > 2);

        ExtendAdapter extend = ExtendAdapter.getInstance();
        System.out.println("[start] ExtendAdapter.isFunctionSupported(105): " + extend.isFunctionSupported(105));
        // The callback records args[0] as one more results line; nothing waits for it.
        extend.callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                result("function 105: " + args[0]);
            }
        });

        // The exit outcome goes to the ExitNotifier registered above; the test does not wait on
        // it.
        SdkAdapter.getInstance().exit(game);

        game.SDKSendCommon("{\"funcName\":\"SDKLogin\",\"uid\":\"player01\"}");
        // Prints the log lines under tag WSZC_SDK, which is where the command sent through
        // SDKSendCommon is looked for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WSZC_SDK")) {
            System.out.println("[start] Unity -> SDKSendCommon: " + item.msg);
        }
        game.copyText("邀请码 X7K2");
        game.getCopyText("invite");
        game.SetCardNumber("card-2026");
        // Port 0 lets the system choose a free port, and the loopback address with a backlog of 1
        // keeps the echo server to one local client; its thread answers a single line and then
        // closes.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    new PrintWriter(s.getOutputStream(), true).println("echo:" + line);
                } catch (Exception ignored) {
                }
            }).start();
            // The activity is given the echo server's address and returns a port. A line written
            // there should come back through the echo server, e.g. "hello" returns as
            // "echo:hello".
            int port = game.GetQsuSecurityPort("127.0.0.1", echo.getLocalPort());
            try (Socket s = new Socket("127.0.0.1", port)) {
                new PrintWriter(s.getOutputStream(), true).println("hello");
                String back = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                System.out.println("[start] GetQsuSecurityPort -> " + port + ", relayed to " + echo.getLocalPort() + ": " + back);
            }
        }
        System.out.println("[start] messages sent to Unity: " + UnityPlayer.sentMessages);
    }

    /**
     * Each notifier method turns one callback into exactly one results line.
     */
    private void registerNotifiers() {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                result("LoginNotifier.onSuccess uid=" + user.getUID() + " name=" + user.getUserName()
                        + " token=" + user.getChannelToken() + " age=" + user.getAge());
            }

            @Override
            public void onFailed(String message, String trace) {
                result("LoginNotifier.onFailed " + message);
            }

            @Override
            public void onCancel() {
                result("LoginNotifier.onCancel");
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                result("PayNotifier.onSuccess sdkOrder=" + sdkOrderID + " cpOrder=" + cpOrderID + " extras=" + extrasParams);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                result("PayNotifier.onFailed cpOrder=" + cpOrderID + " " + message);
            }

            @Override
            public void onCancel(String cpOrderID) {
                result("PayNotifier.onCancel cpOrder=" + cpOrderID);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                result("ExitNotifier.onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                result("ExitNotifier.onFailed " + message);
            }
        });
    }
}
