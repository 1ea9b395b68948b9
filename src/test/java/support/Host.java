package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galnorix.xingle.wszc.wxapi.DDWXEntryActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.game277.ActivityAdapter;
import com.quicksdk.apiadapter.game277.SdkAdapter;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.utility.AppConfig;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.utils.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/** What the hosts do for the tests and the example: the server, QuickSDK's settings, the game and the pages. */
public final class Host {

    /**
     * Null until the InitNotifier registered in initGame answers; then "success" or "failed: "
     * followed by the message.
     */
    public static String initResult;

    private Host() {
    }

    /** Starts the SDK server stand-in; the hosts file maps sdk.brand-d.example to 127.0.0.1. */
    public static int startServer() {
        int port = SdkServer.start();
        // Emptied so that the only address listed is the plain HTTP one pointing at the local
        // server's port.
        Constant.HTTPS_URLS = new String[0];
        Constant.HTTP_URLS = new String[]{"brand-d.example:" + port};
        return port;
    }

    /** Runs the main looper until cond holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The condition is checked before the deadline, so one that already holds returns after a
        // single idle.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Runs the tasks posted to the main looper; the 20 ms sleep gives background threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted alongside the change that made cond true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** QuickSDK's part of app start: channel settings, onApplicationInit, the game activity, SdkAdapter.init. */
    public static DDWXEntryActivity initGame(String appId, String gameId, String appKey) {
        AppConfig config = AppConfig.getInstance();
        config.setConfigValue("quicksdk_channel_name", "277");
        config.setConfigValue("appId", appId);
        config.setConfigValue("gameId", gameId);
        config.setConfigValue("appKey", appKey);
        // Cleared before the new notifier is set, so a result from an earlier init cannot end the
        // wait at once.
        initResult = null;
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                initResult = "success";
            }

            @Override
            public void onFailed(String message, String trace) {
                initResult = "failed: " + message;
            }
        });
        // Settings and notifier go in first because the adapters read them; the activity is built
        // before init, which takes it.
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        DDWXEntryActivity game = Robolectric.buildActivity(DDWXEntryActivity.class).setup().get();
        SdkAdapter.getInstance().init(game);
        waitFor("init", () -> initResult != null);
        return game;
    }

    /** The next activity that from started of the given class, skipping others (such as the permission request). */
    public static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        // Each call removes the intent from the queue, so the intents skipped here are gone for
        // later calls.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /** Opens the page from the intent and returns the sdkcall bridge its WebView carries. */
    public static <T extends Activity> JavaScriptinterface openPage(Class<T> cls, Intent intent) {
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        WebView web = page.findViewById(MResource.getResourceId(page, "id", "cy_wv_load_page"));
        return (JavaScriptinterface) shadowOf(web).getJavascriptInterface("sdkcall");
    }
}
