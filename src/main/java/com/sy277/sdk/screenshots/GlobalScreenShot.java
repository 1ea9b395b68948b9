/*
 * Turns a view into an ARGB bitmap and writes it as a PNG, named by the current time, into the
 * CacheManager screenshots directory. The handler built from the activity's main looper at
 * construction is the only shared state. It carries both the drawing step and the finisher, while
 * each call writes the file on a fresh thread. An unlaid-out view or a failed write ends the call
 * without running the finisher.
 */
package com.sy277.sdk.screenshots;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏：把界面画成图片，存成 PNG 到截图目录
 */
public class GlobalScreenShot {

    /**
     * Bound to the activity's main looper, so both the draw and the finisher run on the main
     * thread whichever thread calls takeScreenshot.
     */
    private final Handler mHandler;

    public GlobalScreenShot(Activity activity) {
        mHandler = new Handler(activity.getMainLooper());
    }

    /**
     * 可在任意线程调用：在主线程画出 view，在子线程保存，保存后在主线程执行 finisher。
     * statusBarVisible / navBarVisible 不改变截取的内容，截取的就是 view 本身。
     */
    public void takeScreenshot(Activity activity, final View view, final Runnable finisher,
                               boolean statusBarVisible, boolean navBarVisible) {
        // post queues the draw even when the caller is already on the main thread, so it runs
        // after the current message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view that is not yet laid out has width or height 0, and createBitmap rejects
                // that. The call simply logs and ends, with no file and no finisher.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    L.e("截屏失败：界面还没有显示");
                    return;
                }
                // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 view holds about 8.3 MB
                // until it is recycled below.
                final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The timestamp runs down to milliseconds, so two shots within the same
                        // second still get different file names.
                        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date()) + ".png";
                        File file = new File(CacheManager.getInstance().getScreenshotsDir(), name);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            L.e("截屏已保存：" + file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            L.e("截屏保存失败：" + e.getMessage());
                            // This return skips the finisher post. The finally block below still
                            // recycles the bitmap and closes the stream.
                            return;
                        } finally {
                            // The bitmap is recycled after every write attempt, successful or not,
                            // so nothing may touch it once this block has run.
                            bitmap.recycle();
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached only when the write threw no IOException, so the finisher
                        // signals that a file was saved.
                        mHandler.post(finisher);
                    }
                }).start();
            }
        });
    }
}
