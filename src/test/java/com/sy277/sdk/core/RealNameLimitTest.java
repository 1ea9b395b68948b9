/*
 * Drives the real-name certification limits from the server's get_user_certification reply, which
 * is rewritten in a temp copy of the reply directory before each login or resume. Each reply sets
 * the idcard type, max_time, online time, whether hour limits apply and the between_time window.
 * The test then checks which dialog is showing and what the registered SY277GameTimeCallback
 * received. It also checks how the SDK's Lifecycle timer task moves SDKModel.onlineTime in the
 * foreground, in the background and across a date change. The SDK keeps static state, so the steps
 * build on each other inside one test method.
 */
package com.sy277.sdk.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.util.Base64;
import android.widget.TextView;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.apiadapter.game277.ActivityAdapter;
import com.quicksdk.apiadapter.game277.UserAdapter;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.utils.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name limits, driven by the server's get_user_certification reply (a temp copy of the reply files). */
@RunWith(RobolectricTestRunner.class)
public class RealNameLimitTest {

    /**
     * Temp copy of the server's reply files. sdkserver.dir points here so reply() can change the
     * answers while the server keeps running.
     */
    private File dir;
    /**
     * Concurrent lists, because the game-time callbacks may arrive on threads other than the
     * test's.
     */
    private final List<Integer> idTypes = new CopyOnWriteArrayList<>();
    private final List<Integer> times = new CopyOnWriteArrayList<>();

    /**
     * Rewrites get_user_certification.json, which the next certification request reads. The
     * arguments fill is_check_idcard, max_time, info.online_duration, open_time_limit,
     * between_time and description. description_2 is fixed, and it is the text later expected in
     * the no-play dialog.
     */
    private void reply(int idType, int maxTime, int online, int timeLimit, String between, String description) throws Exception {
        JSONObject data = new JSONObject().put("info", new JSONObject().put("online_duration", online))
                .put("max_time", maxTime).put("is_check_idcard", idType).put("open_time_limit", timeLimit)
                .put("between_time", between).put("description", description).put("description_2", "当前时段不能进入游戏");
        String text = new JSONObject().put("state", "ok").put("msg", "ok").put("data", data).toString();
        Files.write(new File(dir, "get_user_certification.json").toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Looks up a view by its resource name through MResource. The result is null when the dialog's
     * layout lacks that id, which is how the test tells that the certification button is absent.
     */
    private static TextView view(Dialog d, String id) {
        return (TextView) d.findViewById(MResource.getResourceId(d.getContext(), "id", id));
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog counts as no
     * dialog.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Logs in again and waits until SDKModel.description equals the expected text, which marks
     * that this reply has been parsed. The short sleep and the main-looper idle then let the
     * posted dialog work run before the caller asserts.
     */
    private void login(JavaScriptinterface page, String description) {
        page.loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"player01\",\"token\":\"tk-1\"}}");
        Host.waitFor("certification reply", () -> description.equals(SDKModel.getInstance().description));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void certificationDialogsFollowTheServersLimits() throws Exception {
        dir = Files.createTempDirectory("sdkserver").toFile();
        // Copies every reply file, so changes made for this test stay out of the shared directory.
        for (File f : new File(System.getProperty("sdkserver.dir")).listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        File init = new File(dir, "init.json");
        // The copied init reply gets is_trial 0, which is why only one float is expected after
        // login.
        Files.write(init.toPath(), new String(Files.readAllBytes(init.toPath()), "UTF-8")
                .replace("\"is_trial\": 1", "\"is_trial\": 0").getBytes("UTF-8"));
        System.setProperty("sdkserver.dir", dir.getPath());
        // First state: unverified, and an online_duration of 60 that already equals max_time 60.
        reply(0, 60, 60, 0, "22-8", "已玩满时长。请实名认证");

        Host.startServer();
        DDWXEntryActivity game = Host.initGame("1001", "2002", "app-key");
        SY277SDK.getInstance().registerGameTimeCallback(new SY277GameTimeCallback() {
            public void onTimeUpdate(int onlineTime) {
                times.add(onlineTime);
            }

            public void onUserIdCardType(int idCardType) {
                idTypes.add(idCardType);
            }

            public void onSend(boolean isSuccess) {
            }
        });
        UserAdapter.getInstance().login(game);
        JavaScriptinterface page = Host.openPage(H5WebActivity.class, Host.nextStarted(game, H5WebActivity.class));

        // no trial float with is_trial 0
        login(page, "已玩满时长。请实名认证");
        assertEquals(1, FloatViewTest.floats(game).size());

        // unverified (0), online time at max_time -> the dialog with a certification button
        Host.waitFor("dialog 0", () -> shown() != null);
        Dialog d0 = shown();
        assertEquals(60, SDKModel.getInstance().maxTime);
        assertEquals("已玩满时长。请实名认证", view(d0, "yqTvContent").getText().toString());
        assertEquals(0, (int) idTypes.get(0));
        // The first onTimeUpdate value is 65, against the reply's online_duration of 60.
        assertEquals(65, (int) times.get(0));

        // its button opens the certification page with the user's signed, encrypted data
        view(d0, "yqTvCertification").performClick();
        String url = Host.nextStarted(game, H5WebActivity.class).getStringExtra("url");
        String prefix = Constant.REQUEST_URL + Constant.CERTIFICATION_PAGE + "?data=";
        assertTrue(url, url.startsWith(prefix) && url.contains("&access_token="));
        // The data value sits between the prefix and "&access_token=". It is Base64 over the AES
        // string, and its plain text starts with gameid, token and username, then the signature.
        String data = url.substring(prefix.length(), url.indexOf("&access_token="));
        data = SY277SDK.getInstance().decode(new String(Base64.decode(data, Base64.DEFAULT)));
        assertTrue(data, data.startsWith("gameid=2002&token=tk-1&username=player01&sign="));

        // back in the game the state is asked again; now idcard type 1 -> the dialog without that button
        reply(1, 60, 60, 0, "22-8", "认证审核中。已玩满时长");
        // onResume sends a new certification request, which now reads the type-1 reply.
        ActivityAdapter.getInstance().onResume(game);
        // Waits for a dialog that is not d0, because d0 may still be showing at that moment.
        Host.waitFor("dialog 1", () -> shown() != null && shown() != d0);
        Dialog d1 = shown();
        assertNull(view(d1, "yqTvCertification"));
        assertEquals("认证审核中。已玩满时长", view(d1, "yqTvContent").getText().toString());

        // verified (2) -> every dialog is closed
        reply(2, 60, 60, 0, "22-8", "已实名");
        login(page, "已实名");
        // After the type-2 reply, both earlier dialogs are dismissed.
        assertFalse(d0.isShowing() || d1.isShowing());
        assertEquals(2, SDKModel.getInstance().idCardType);

        // unverified, time left, limited hours: outside between_time nothing; inside -> the no-play dialog
        reply(0, 5400, 0, 1, "24-0", "未实名");
        // With open_time_limit 1 and between_time "24-0", the unverified user with time left sees
        // no dialog.
        login(page, "未实名");
        assertNull(shown());
        reply(0, 5400, 0, 1, "0-0", "未实名，禁玩时段");
        // The same reply with between_time "0-0" shows a dialog with the description_2 text, no
        // certification button, and a startTime of 0.
        login(page, "未实名，禁玩时段");
        Dialog d2 = shown();
        assertNotNull(d2);
        assertEquals("当前时段不能进入游戏", view(d2, "yqTvContent").getText().toString());
        assertNull(view(d2, "yqTvCertification"));
        assertEquals(0, SDKModel.getInstance().startTime);
        // By now the callback has reported all three idcard types: 0, 1 and 2.
        assertTrue(idTypes.toString(), idTypes.containsAll(Arrays.asList(0, 1, 2)));

        // the timer's 5 s step, run here to play through the minutes
        reply(2, 5400, 0, 0, "22-8", "已实名，计时");
        login(page, "已实名，计时");
        // The Lifecycle timer task is read reflectively from the SDK instance, so the test runs
        // its step directly instead of waiting on the real timer.
        Field taskField = Lifecycle.class.getDeclaredField("task");
        taskField.setAccessible(true);
        TimerTask tick = (TimerTask) taskField.get(SY277SDK.getInstance());

        // in the background the online time stops; back in the game it goes on
        RunningAppProcessInfo process = new RunningAppProcessInfo(game.getPackageName(), Process.myPid(), null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ActivityAdapter.getInstance().onPause(game);
        // After onPause with the process cached, a tick leaves onlineTime unchanged. After
        // onResume with the process in the foreground, a tick raises it.
        int paused = SDKModel.getInstance().onlineTime;
        tick.run();
        assertEquals(paused, SDKModel.getInstance().onlineTime);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityAdapter.getInstance().onResume(game);
        tick.run();
        assertTrue(SDKModel.getInstance().onlineTime > paused);

        // across midnight the day's online time starts again (two zones 26 h apart: always another date)
        TimeZone zone = TimeZone.getDefault();
        try {
            // onlineTime is set to 3000 between the two zones. A value below 3000 at the end means
            // the ticks after the date change restarted the count rather than adding to it.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            for (int i = 0; i < 24; i++) tick.run();
            SDKModel.getInstance().onlineTime = 3000;
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            for (int i = 0; i < 24; i++) tick.run();
        } finally {
            // Restores the default zone even if a tick throws, so other tests do not run in a
            // shifted zone.
            TimeZone.setDefault(zone);
        }
        assertTrue(SDKModel.getInstance().onlineTime + "", SDKModel.getInstance().onlineTime < 3000);
    }
}
