/*
 * Drives the channel adapter from app start to a successful init within one test, against a local
 * server whose reply folder is swapped between init calls. It first checks that the Robolectric
 * application is the channel application registered with the SDK. It then exercises resource
 * lookup across a destroy and create of the game activity. Init is then called with missing
 * parameters, with error replies and a failed request, and with a malformed package list, before
 * the original reply gives a full success. Each init after the first goes through initAgain,
 * because init ignores calls made within 3 seconds of the last one.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Application;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** App start, getResId, and SdkAdapter.init's results (one JVM: the SDK state is static). */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    /**
     * Gives each folder made by serverReplies its own fresh directory, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** SdkAdapter.init drops calls for 3 s after one; a host calling again waits that out. */
    private static DDWXEntryActivity initAgain(String appId, String gameId, String appKey) throws Exception {
        // 3200 ms clears the 3 s window with 200 ms to spare.
        Thread.sleep(3200);
        return Host.initGame(appId, gameId, appKey);
    }

    private void serverReplies(String initJson) throws Exception {
        File dir = tmp.newFolder();
        // ok.txt is carried over from the current folder, so the new folder differs only in
        // init.json; with null, the missing init.json makes the request fail.
        Files.copy(new File(System.getProperty("sdkserver.dir"), "ok.txt").toPath(), new File(dir, "ok.txt").toPath());
        if (initJson != null) Files.write(new File(dir, "init.json").toPath(), initJson.getBytes(StandardCharsets.UTF_8));
        // Later inits get their replies from this folder until the property is set back.
        System.setProperty("sdkserver.dir", dir.getPath());
    }

    @Test
    public void appStartThenInitFailuresThenSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ChannelApplication);
        assertSame(app, SY277SDK.getInstance().sdkApp);
        int port = Host.startServer();
        // Kept before serverReplies repoints the property, for reading the original init.json and
        // for restoring the folder at the end.
        String serverDir = System.getProperty("sdkserver.dir");
        Recorder.register();

        // the app start is checked on the first init's onApplicationInit; the empty ids fail before any request
        DDWXEntryActivity game = Host.initGame("", "2002", "key-1");
        assertEquals("channel.277", ActivityAdapter.tag);
        int layout = ActivityAdapter.getResId("yqsdk_load_new_page_activity", "layout");
        assertNotEquals(0, layout);
        assertEquals(app.getResources().getIdentifier("yqsdk_load_new_page_activity", "layout", app.getPackageName()), layout);
        // An unknown name yields 0, not an exception.
        assertEquals(0, ActivityAdapter.getResId("no_such_layout", "layout"));
        // the activity destroyed and created again in the same process: resources are still found
        ActivityAdapter.getInstance().onDestroy(game);
        ActivityAdapter.getInstance().onCreate(game);
        assertEquals(layout, ActivityAdapter.getResId("yqsdk_load_new_page_activity", "layout"));
        assertEquals("failed: 参数错误：参数不能为null", Host.initResult);
        UserAdapter.getInstance().login(game);
        // Login before any successful init is refused through the login notifier.
        assertEquals("login failed SDK还未初始化", Recorder.last());
        initAgain("1001", "", "key-1");
        assertEquals("failed: 参数错误：参数不能为null", Host.initResult);
        initAgain("1001", "2002", null);
        assertEquals("failed: 参数错误：参数不能为null", Host.initResult);
        assertFalse(SDKModel.getInstance().isInit());

        // the server's replies: state not ok (with and without msg), a failed request (no reply file: HTTP 500)
        serverReplies("{\"state\":\"error\",\"msg\":\"游戏已下架\",\"data\":{\"gameid\":\"2002\"}}");
        initAgain("1001", "2002", "key-1");
        assertEquals("failed: 游戏已下架", Host.initResult);
        serverReplies("{\"state\":\"error\",\"data\":{}}");
        initAgain("1001", "2002", "key-1");
        assertEquals("failed: 初始化失败", Host.initResult);
        serverReplies(null);
        initAgain("1001", "2002", "key-1");
        assertEquals("failed: 初始化失败：网络请求失败", Host.initResult);
        assertFalse(SDKModel.getInstance().isInit());
        assertNull(SDKModel.getInstance().getSDKInfo());

        // an ok reply whose app_package_list is no array: init succeeds without the list
        String initJson = new String(Files.readAllBytes(new File(serverDir, "init.json").toPath()), StandardCharsets.UTF_8);
        // The replace only takes effect if init.json spells the data key as "data": { with one
        // space; it puts a plain string where the list is expected.
        serverReplies(initJson.replace("\"data\": {", "\"data\": {\"app_package_list\": \"com.brand.app\","));
        initAgain("1001", "2002", "key-1");
        assertEquals("success", Host.initResult);
        assertNull(SDKModel.getInstance().getSDKInfo().getApp_package_list());

        System.setProperty("sdkserver.dir", serverDir);
        initAgain("1001", "2002", "key-1");
        assertEquals("success", Host.initResult);
        // The request URL takes the port of this test's server.
        assertEquals("http://sdk.brand-d.example:" + port + "/", Constant.REQUEST_URL);
        SDKModel model = SDKModel.getInstance();
        assertTrue(model.isInit());
        assertEquals("2002", model.getSDKInfo().getGameid());
        assertEquals("1001", model.getSDKInfo().getAppid());
        assertEquals("key-1", model.getSignKey());
    }
}
