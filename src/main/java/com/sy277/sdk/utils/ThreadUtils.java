package com.sy277.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    /**
     * Runs at once on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inline on the main thread, so there the runnable finishes before this returns.
            runnable.run();
        } else {
            // Posts run in the order they were posted on the main looper.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }
}
