/*
 * Robolectric tests of DDWXEntryActivity acting as the Unity game activity. Each test starts a
 * freshly set-up activity after clearing UnityPlayer.sentMessages. The assertions read that list
 * as the messages sent to Unity, each written as "CustomManager.method: payload". The tests cover
 * forwarding of keys, touches and memory warnings to the player's views, JSON dispatch through
 * SDKSendCommon, and two local TCP relay ports. They also check clipboard replies, the emulator,
 * DCIM, running-app and clock answers, and signal and battery reports that reach Unity only while
 * the activity is resumed.
 */
package com.galnorix.xingle.wszc.wxapi;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What Unity and Android call on the game activity, and what Unity gets back. */
@RunWith(RobolectricTestRunner.class)
public class DDWXEntryActivityTest {

    /**
     * Prefix on every expected message, naming the object that receives it.
     */
    private static final String CM = "CustomManager.";
    /**
     * The same list object as UnityPlayer.sentMessages, so clearing it here clears what the player
     * recorded.
     */
    private final List<String> sent = UnityPlayer.sentMessages;
    private ActivityController<DDWXEntryActivity> controller;
    private DDWXEntryActivity game;

    @Before
    public void launch() {
        // Cleared before the activity starts, so any message sent during setup would still show in
        // the exact-list asserts. Those asserts expect none.
        sent.clear();
        // setup drives the activity through create, start and resume, so each test begins with it
        // resumed.
        controller = Robolectric.buildActivity(DDWXEntryActivity.class).setup();
        game = controller.get();
    }

    @Test
    public void keysTouchesAndMemoryGoToThePlayer() {
        List<String> got = new ArrayList<>();
        // A child view of the player that records every key and touch that reaches it, in arrival
        // order.
        View gameView = new View(game);
        gameView.setFocusableInTouchMode(true);
        gameView.setOnKeyListener((v, code, e) -> got.add("key " + e.getAction() + " " + code));
        gameView.setOnTouchListener((v, e) -> got.add("touch " + e.getActionMasked()));
        game.mUnityPlayer.addView(gameView, 100, 100);
        gameView.requestFocus();
        // Runs the queued main-looper work so the added view is attached and focused before any
        // event is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // Both calls must report the key as handled. KEYCODE_A is 29, ACTION_DOWN is 0 and
        // ACTION_UP is 1, which gives "key 0 29" and "key 1 29" below.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // Marks the event as coming from the touchscreen before it goes to onTouchEvent.
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(game.onTouchEvent(touch));
        // The order is fixed: key down, key up, then the touch whose masked action is 0 for down.
        assertEquals(Arrays.asList("key 0 29", "key 1 29", "touch 0"), got);

        // Clears the log so that only messages from the trim and low-memory calls below are
        // counted.
        ShadowLog.clear();
        // TRIM_MEMORY_UI_HIDDEN must leave nothing under the UnityPlayer tag.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        game.onLowMemory();
        // RUNNING_CRITICAL and onLowMemory each log lowMemory once, which makes the count 2. The
        // critical trim level is therefore handled like a low-memory call.
        assertEquals(2, ShadowLog.getLogsForTag("UnityPlayer").stream().filter(l -> l.msg.equals("lowMemory")).count());

        controller.pause().stop().destroy();
        // After destroy the child view has no parent, so tearing down the activity removes it from
        // the player.
        assertNull(gameView.getParent());
    }

    @Test
    public void sdkSendCommonCallsTheNamedMethod() {
        // funcName names the method to call, and the whole JSON text becomes that message's
        // payload.
        String call = "{\"funcName\":\"ReturnSDKCommon\",\"type\":\"share\"}";
        game.SDKSendCommon(call);
        game.SDKSendCommon("{\"funcName\":\"NoSuchMethod\"}");
        game.SDKSendCommon("not json");
        // The unknown method name and the text that is not JSON must neither throw nor send
        // anything, leaving only the first call's message.
        assertEquals(Collections.singletonList(CM + "ReturnSDKCommon: " + call), sent);
    }

    @Test
    public void securityPortsRelayToTheServer() throws Exception {
        game.SetCardNumber("card-2026");
        // Port 0 lets the system choose a free port. The server takes a backlog of 5 and binds to
        // loopback only.
        try (ServerSocket echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                // Serves exactly two connections, one for each relay, and answers the first line
                // it reads with the prefix echo:.
                for (int i = 0; i < 2; i++) {
                    try (Socket s = echo.accept()) {
                        String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                        new PrintWriter(s.getOutputStream(), true).println("echo:" + line);
                    } catch (Exception ignored) {
                    }
                }
            });
            // A daemon thread, so an accept still waiting can't keep the test process alive.
            t.setDaemon(true);
            t.start();
            // GetQsuSecurityPort returns a local port. A line sent there must come back from the
            // echo server, which shows the relay forwards in both directions.
            int port = game.GetQsuSecurityPort("127.0.0.1", echo.getLocalPort());
            assertEquals("echo:hello", roundTrip(port, "hello"));
            // The back-port variant returns its port as a string, so it is parsed before the round
            // trip.
            String back = game.GetQsuSecurityBackPort("127.0.0.1", echo.getLocalPort());
            assertEquals("echo:again", roundTrip(Integer.parseInt(back), "again"));
        }
    }

    /**
     * Connects, writes one line and reads one line back. The 5 second read timeout makes a silent
     * relay fail the test instead of hanging it.
     */
    private static String roundTrip(int port, String line) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            new PrintWriter(s.getOutputStream(), true).println(line);
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
    }

    @Test
    public void clipboardRepliesToUnity() {
        // Before anything is copied, the reply carries the caller's tag and an empty text.
        game.getCopyText("empty");
        game.copyText("邀请码 X7K2");
        game.getCopyText("invite");
        // Each reply has the form {tag="..."; text="...";}, echoing the tag given and the last
        // copied text unchanged, Chinese characters included.
        assertEquals(Arrays.asList(CM + "GetCopyTextCallback: {tag=\"empty\"; text=\"\";}",
                CM + "CopyTextCallback: success",
                CM + "GetCopyTextCallback: {tag=\"invite\"; text=\"邀请码 X7K2\";}"), sent);
    }

    @Test
    public void deviceAnswers() {
        // With no light or proximity sensor, the device counts as an emulator.
        assertTrue(game.isEmulator());
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // A light sensor alone still counts as an emulator; adding a proximity sensor on top turns
        // the answer to false.
        assertTrue(game.isEmulator());
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        assertFalse(game.isEmulator());
        // A product name in the style of the emulator image marks an emulator even when both
        // sensors are present.
        ShadowBuild.setProduct("sdk_gphone64_x86_64");
        assertTrue(game.isEmulator());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dcim = DDWXEntryActivity.getDCIM();
        // With storage mounted, the path is the external storage root plus /DCIM/, ending in a
        // slash.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/DCIM/", dcim);
        // With an empty argument, SavePng writes a non-empty image under the fixed name checked
        // below in that DCIM directory.
        game.SavePng("");
        File shot = new File(dcim, "账号密码.jpg");
        assertTrue(shot.length() > 0);
        File lower = new File(Environment.getExternalStorageDirectory(), "dcim");
        assertTrue(lower.mkdirs());
        // Once a lowercase dcim folder exists, getDCIM returns that folder instead, again with a
        // trailing slash.
        assertEquals(lower.getPath() + "/", DDWXEntryActivity.getDCIM());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed the answer is an empty string, not null.
        assertEquals("", DDWXEntryActivity.getDCIM());

        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // Two running processes, the second named with a :push suffix after its package.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.other.launcher", 11, null),
                new ActivityManager.RunningAppProcessInfo("com.brand.helper:push", 12, null)));
        game.CheckAppPackage("com.other.launcher");
        game.CheckAppPackage("com.brand.helper");
        game.CheckAppPackage("com.absent.app");
        // The exact process name and com.brand.helper, whose only process has the :push suffix,
        // each reply 1. The package with no process sends nothing at all.
        assertEquals(Arrays.asList(CM + "CheckAppPackageBack: 1", CM + "CheckAppPackageBack: 1"), sent);

        long before = System.currentTimeMillis();
        long time = game.getSystemTime();
        // getSystemTime must fall between two wall-clock readings taken around the call, so it is
        // in epoch milliseconds.
        assertTrue(before <= time && time <= System.currentTimeMillis());
    }

    @Test
    public void signalAndBatteryReachUnityWhileResumed() {
        // A sticky battery broadcast with level 80, the battery value in every message below.
        game.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the active connected network, with an RSSI of -55.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(new WifiInfo.Builder().setRssi(-55).build());
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signal = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build())).build();

        // Starting the reports and then delivering one signal update together give exactly one
        // message.
        game.StartSignOrBattery("");
        shadowOf(tm).setSignalStrength(signal);
        // On Wi-Fi the format is Wifi^strength^battery, with RSSI -55 sent without its sign as 55.
        assertEquals(Collections.singletonList(CM + "ShowSigna: Wifi^55^80"), sent);

        // Switching the active network to mobile makes the next update report the cell signal
        // instead of Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        sent.clear();
        shadowOf(tm).setSignalStrength(signal);
        // On mobile the middle value is SignalStrength.getLevel for the LTE signal, followed by
        // the battery level 80.
        assertEquals(Collections.singletonList(CM + "ShowSigna: Mobile^" + signal.getLevel() + "^80"), sent);
        // Ensures that an RSRP of -90 yields a real level, so the expected message cannot match
        // just by a default 0.
        assertTrue(signal.getLevel() > 0);

        controller.pause();
        sent.clear();
        shadowOf(tm).setSignalStrength(signal);
        // While the activity is paused, a signal update must send nothing to Unity.
        assertTrue(sent.isEmpty());
        controller.resume();
        shadowOf(tm).setSignalStrength(signal);
        // After resume, updates reach Unity again; only the last message is checked.
        assertEquals(CM + "ShowSigna: Mobile^" + signal.getLevel() + "^80", sent.get(sent.size() - 1));
    }
}
