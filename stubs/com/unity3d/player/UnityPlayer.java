// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). There is no game
// here: the view takes the activity's events into its own (empty) view tree, and UnitySendMessage
// logs each message the game would receive and keeps it in sentMessages.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /** Every message sent to the game, in order, as "gameObject.method: message". */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * lifecycleEvents is ignored, so neither callback ever fires here, unlike Unity's player.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        sentMessages.add(line);
        System.out.println("UnitySendMessage " + line);
        Log.i(TAG, "UnitySendMessage " + line);
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent);
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        removeAllViews();
    }

    /**
     * This only logs, where Unity's player pauses the game.
     */
    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /** True when the player's view tree handled the key. */
    public boolean injectEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    /** True when the player's view tree handled the touch or generic motion. */
    public boolean injectEvent(MotionEvent event) {
        if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)
                && event.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE
                && event.getActionMasked() != MotionEvent.ACTION_SCROLL) {
            return dispatchTouchEvent(event);
        }
        return dispatchGenericMotionEvent(event);
    }
}
