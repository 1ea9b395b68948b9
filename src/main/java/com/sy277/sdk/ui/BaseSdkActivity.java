package com.sy277.sdk.ui;

import android.app.Activity;

/**
 * SDK 页面的基类
 */
public class BaseSdkActivity extends Activity {
}
