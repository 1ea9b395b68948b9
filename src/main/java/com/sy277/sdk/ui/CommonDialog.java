/*
 * A title-less dialog that shows the caller's view in a window sized to width by height and placed
 * by gravity.
 */
package com.sy277.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 以指定宽高和位置显示一个布局的对话框
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View view, int width, int height, int gravity) {
        super(context);
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
    }
}
