package com.sy277.sdk.ui;

import android.app.Activity;

/**
 * 退出页面：由 H5WebActivity 的退出类型(-1)显示
 */
public class ExitWebActivity {

    /**
     * @param orientation 0 横屏，其他 竖屏
     */
    public static void goToWebActivity(Activity activity, String url, int orientation) {
        // Not an Activity itself. It only opens H5WebActivity with type -1 and a null last
        // argument.
        H5WebActivity.goToWebActivity(activity, url, orientation, -1, null);
    }
}
