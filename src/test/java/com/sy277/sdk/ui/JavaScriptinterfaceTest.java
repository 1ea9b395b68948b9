/*
 * Runs one flow through the sdkcall bridge of the H5 page. It covers restoring a cached login
 * during init, per-game account and mobile lists, a key/value store, and the encrypted getSdkData
 * string. It also covers device features: the Android id, the clipboard, screenshots, a local page
 * activity, and a downloaded file opened through a FileProvider. The cache entries are written
 * before init, under the platform tag the init reply sets, so init and doAppInit find them.
 */
package com.sy277.sdk.ui;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.ACache;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.utils.MResource;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the H5 pages ask of the sdkcall bridge (one flow: the SDK keeps static state). */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptinterfaceTest {

    /**
     * Gathers one string field from each object of a JSON array into a set, so list order does not
     * matter.
     */
    private static Set<String> field(String json, String name) throws Exception {
        Set<String> values = new HashSet<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) values.add(array.getJSONObject(i).getString(name));
        return values;
    }

    private static String md5(String s) throws Exception {
        // %032x pads to 32 hex digits, restoring the leading zeros that BigInteger drops. A digest
        // starting with byte 0x0a gives "0a…", not "a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Consumes started intents until an ACTION_VIEW one appears. Other intents are dropped, and
     * null means none remain.
     */
    private static Intent nextView(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void pagesCacheAccountsKeepValuesAndUseTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        // a login cached by an earlier run, under the platform tag init will set (user_share "brand-a")
        ACache cache = ACache.get(CacheManager.getInstance().getDataCacheFileDir("brand-a"));
        cache.put("data_cache_logined", "{\"token\":\"t-live\",\"expire_time\":" + (now + 3600) + "}");
        cache.put("OAID", "oaid-1"); // an OAID but no ANDROID_ID cached: the device's own id stays
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        Host.startServer();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        assertEquals("success", Host.initResult);
        // init restores the cached login only with storage permission; an expired one is never restored
        assertNull(SDKModel.getInstance().ut);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CacheManager.getInstance().doAppInit();
        assertTrue(SDKModel.getInstance().ut != null && !SDKModel.getInstance().ut.isExpire());
        SDKModel.getInstance().setUt(null);
        // The same key is overwritten with an expire_time 60 s in the past, and ut is cleared
        // first, so a null ut proves it was not restored.
        cache.put("data_cache_logined", "{\"token\":\"t-old\",\"expire_time\":" + (now - 60) + "}");
        CacheManager.getInstance().doAppInit();
        assertNull(SDKModel.getInstance().ut);

        UserAdapter.getInstance().login(game);
        JavaScriptinterface page = Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class));

        // accounts and mobiles per game (appid of the init reply, or the one given)
        page.saveSdkUser("alice", "pw1");
        page.saveSdkUser("bob", "pw2", "9999");
        page.saveSdkUser("carol", "pw3");
        page.saveSdkUser("alice", "pw9");
        assertEquals(new HashSet<>(Arrays.asList("alice", "carol")), field(page.getSdkUser(), "username"));
        assertEquals(new HashSet<>(Arrays.asList("pw9", "pw3")), field(page.getSdkUser(), "password"));
        page.delSdkUser("alice");
        // The exact JSON fixes the field order of an entry: username, password, appid.
        assertEquals("[{\"username\":\"carol\",\"password\":\"pw3\",\"appid\":\"1001\"}]", page.getSdkUser());
        page.saveSdkMobile("13800000000");
        page.saveSdkMobile("13900000000", "9999");
        // The mobile saved under 9999 is left out of the 1001 list.
        assertEquals("[{\"mobile\":\"13800000000\",\"appid\":\"1001\"}]", page.getSdkMobile());
        page.delSdkMobile("13800000000");
        assertEquals("[]", page.getSdkMobile());

        // key/values, with the empty key / empty default rules
        page.putSomething("k", "v");
        // Stored with an empty value, k2 reads back as the default. A set key read with an empty
        // default returns "-1", and an empty key returns the default.
        page.putSomething("k2", "");
        assertEquals("v", page.getSomething("k", "d"));
        assertEquals("d", page.getSomething("k2", "d"));
        assertEquals("-1", page.getSomething("k", ""));
        assertEquals("d", page.getSomething("", "d"));
        page.removeSomething("k");
        assertEquals("d", page.getSomething("k", "d"));

        // getSdkData: "gameid&tgid&mobile&time&sign", sign = md5(auth+gameid+mobile+tgid+time+signKey), AES
        SDKModel m = SDKModel.getInstance();
        String time = m.getSDKInfo().getTime();
        assertEquals("gameid=2002&tgid=" + m.channel + "&mobile=&time=" + time + "&sign="
                + md5("2002" + m.channel + time + "app-key"), SY277SDK.getInstance().decode(page.getSdkData()));
        page.setSdkData("13800000000", "auth-1");
        // auth and mobile enter the sign only after setSdkData. The md5 input becomes "auth-1",
        // then "2002", then the mobile, then tgid, time and the app key.
        assertEquals("gameid=2002&tgid=" + m.channel + "&mobile=13800000000&time=" + time + "&sign="
                + md5("auth-12002" + "13800000000" + m.channel + time + "app-key"), SY277SDK.getInstance().decode(page.getSdkData()));

        // the device id, clipboard, screenshot file, local page with header, download opened by the system
        assertEquals("a1b2c3d4", page.getDeviceIdA());
        page.copyTxt("邀请码 X7K2");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 X7K2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        File shots = CacheManager.getInstance().getScreenshotsDir();
        page.screenShot();
        // The screenshot is written asynchronously. The test waits for one non-empty file, whose
        // name carries date, time and milliseconds.
        Host.waitFor("screenshot", () -> shots.listFiles().length == 1 && shots.listFiles()[0].length() > 0);
        assertTrue(shots.listFiles()[0].getName().matches("Screenshot_\\d{8}-\\d{6}-\\d{3}\\.png"));

        String center = Constant.REQUEST_URL + "index.php/msdk/usercenter";
        page.loadLocalUrl(center, 1);
        Intent local = Host.nextStarted(game, HomeWebActivity.class);
        assertEquals(center, local.getStringExtra("url"));
        // Opening HomeWebActivity with the same intent and clicking id_tv_back finishes the
        // activity.
        HomeWebActivity home = Robolectric.buildActivity(HomeWebActivity.class, local).setup().get();
        home.findViewById(MResource.getResourceId(home, "id", "id_tv_back")).performClick();
        assertTrue(home.isFinishing());

        // Downloads the user-center page into the external cache as "game-file". The file is then
        // offered to the system through an ACTION_VIEW intent with a FileProvider URI and a read
        // grant.
        page.download("game-file", "", center);
        Host.waitFor("download", () -> new File(game.getExternalCacheDir(), "game-file").length() > 0);
        Intent[] view = new Intent[1];
        Host.waitFor("ACTION_VIEW", () -> (view[0] = nextView(app)) != null);
        assertEquals("com.galnorix.xingle.wszc.fileprovider", view[0].getData().getAuthority());
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new String(Files.readAllBytes(new File(game.getExternalCacheDir(), "game-file").toPath()), "UTF-8")
                .contains("<h1>usercenter</h1>"));
        // A path the server does not serve gives the failure toast and no view intent.
        page.download("lost", "", Constant.REQUEST_URL + "index.php/msdk/nothing");
        Host.waitFor("failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextView(app));
    }
}
