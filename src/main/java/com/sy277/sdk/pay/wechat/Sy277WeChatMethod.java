/*
 * isWeixinAvailable asks the package manager for the WeChat package. startPay launches the given
 * plug-in package's launcher activity with two string extras. Neither method keeps state, and the
 * single shared instance comes from a synchronized lazy getter.
 */
package com.sy277.sdk.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sy277.sdk.utils.L;

/**
 * 微信支付：检测微信，打开微信支付插件并把订单交给它
 */
public class Sy277WeChatMethod {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private static Sy277WeChatMethod method;

    public static synchronized Sy277WeChatMethod getMethod() {
        if (method == null) {
            method = new Sy277WeChatMethod();
        }
        return method;
    }

    public boolean isWeixinAvailable(Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching this return means WeChat is present.
            activity.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开插件的启动页面，订单号和支付地址放在 extras 中（out_trade_no、wx_url）
     */
    public void startPay(Activity activity, String pluginPackage, String outTradeNo, String wxUrl) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pluginPackage);
        // A null launch intent means the plug-in is not installed or has no launcher activity. The
        // user sees a short toast and nothing is started.
        if (intent == null) {
            L.e("微信支付插件无法打开：" + pluginPackage);
            Toast.makeText(activity, "微信支付插件无法打开", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("wx_url", wxUrl);
        // startActivity runs from the calling activity, so startPay must be called on a live
        // activity.
        activity.startActivity(intent);
    }
}
