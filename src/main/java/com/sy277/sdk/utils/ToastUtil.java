/*
 * Only builds the toast; the caller must call show on the result.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
