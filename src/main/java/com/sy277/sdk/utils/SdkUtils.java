package com.sy277.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sy277.sdk.model.SDKModel;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class SdkUtils {
    /**
     * The channel id is the zip comment of the app's APK; without an APK file or a comment the
     * channel keeps its value.
     */
    public static void readApkComment(Context context) {
        File apk = new File(context.getPackageCodePath());
        if (!apk.isFile()) return;
        // try-with-resources closes the zip even when getComment throws.
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            // A comment of only whitespace is ignored. The stored channel is trimmed.
            if (!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(comment.trim())) {
                SDKModel.getInstance().channel = comment.trim();
                L.d("channel : " + SDKModel.getInstance().channel);
            }
        } catch (IOException e) {
            // An unreadable APK is only logged and leaves the channel unchanged.
            e.printStackTrace();
        }
    }
}
