/*
 * A title-less loading dialog on a transparent window that shows a message text. Touching outside
 * it does not dismiss it.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.sy277.sdk.utils.MResource;

/**
 * 加载中的提示框
 */
public class LoadingAlertDialog extends Dialog {

    private TextView tvMessage;

    public LoadingAlertDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and the message id are found by name through MResource, which gives 0 when
        // the app has no such resource.
        setContentView(MResource.getResourceId(activity, "layout", "yqsdk_dialog_loading_layout"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setMessage needs this to be a TextView named message in the loading layout; otherwise
        // tvMessage is null.
        tvMessage = findViewById(MResource.getResourceId(activity, "id", "message"));
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Sets the text before calling show, so the dialog appears with the new message already in
     * place.
     */
    public void show(String message) {
        setMessage(message);
        show();
    }
}
