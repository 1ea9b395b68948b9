/*
 * Shows SDK web pages for account, payment, exit, login and floating-window flows in a WebView
 * inside a transparent frame. A static goToWebActivity launcher passes the url, type, orientation
 * and kefuInfo extras. onCreate maps type to TYPE, sizes the layout and requests an orientation,
 * then webViewSetting configures the WebView, loads the URL, checks connectivity and registers the
 * JavaScriptinterface bridge. cyWebViewClient sends payment schemes to external apps or
 * CloudSdkHelper, while GameWebChromeClient drives the loading dialog and the connectTimeout
 * runnable that reveals the error page. Back presses report cancellation through the SDK callback,
 * and onActivityResult passes authorization results back to the page as JavaScript calls.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.CloudSdkHelper;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.pay.wechat.Sy277WeChatMethod;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SizeUtils;
import com.sy277.sdk.utils.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class H5WebActivity extends BaseSdkActivity implements View.OnClickListener {
    private static final String AlipayH5Field = "alipay.com";
    private static final String TAG = "277sdk";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive; the
     * web client and onResume read it.
     */
    public static Activity activity;
    public static final int requestCode = 36865;
    public static final int resultCode_exit = 36869;
    public static final int resultCode_login = 36866;
    public static final int resultCode_pay = 36867;
    public static final int resultCode_wechat_pay = 36868;
    /**
     * cy_wv_load_page
     */
    private WebView webView;
    private FrameLayout rootLayout;
    private ImageView ivNoNetwork;
    private FrameLayout flErrorPage;
    private LinearLayout rootView;
    /**
     * Derived from type in onCreate; the switch has no default, so it stays null for any type
     * outside -1 to 3.
     */
    private TYPE types;
    /**
     * Raw page type from the "type" extra: -1 exit, 0 account, 1 pay, 2 login, 3 float; the layout
     * and URL logic branch on this number rather than on types.
     */
    private int type = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * connectTimeout runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private String url;
    /**
     * Becomes true once destroyWebView has torn the WebView down.
     */
    private boolean isDestroyWebView = false;
    /**
     * Shared fallback, posted at once on load errors or lost network and posted with a 5 s delay
     * while progress is under 100; it closes the loading dialog and shows the error page only
     * while the WebView still exists.
     */
    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            //超时回掉的方法
            loadingComplete();
            if (webView != null) {
                if (flErrorPage != null) {
                    flErrorPage.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Last URL passed through shouldOverrideUrlLoading; it stays empty until the first in-page
     * navigation, so onConfigurationChanged does nothing before then.
     */
    private String currentUrl = "";

    public static void goToWebActivity(Activity mActivity, String url) {
        // Type 0 maps to TYPE.ACCOUNT in onCreate.
        goToWebActivity(mActivity, url, 0);
    }

    public static void goToWebActivity(Context mContext, String url, int type) {
        Intent intent = new Intent(mContext, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a plain Context and not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goToWebActivity(Activity mActivity, String url, int type) {
        Intent intent = new Intent(mActivity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }

    public static void goToWebActivity(Activity mActivity, String url, int type, String kefuInfo) {
        Intent intent = new Intent(mActivity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("kefuInfo",kefuInfo);
        mActivity.startActivity(intent);
    }

    /**
     * The only launcher that sets the orientation extra; the others leave onCreate reading 0,
     * which makes the exit page landscape.
     */
    public static void goToWebActivity(Activity mActivity, String url, int orientation, int type, String kefuInfo) {
        Intent intent = new Intent(mActivity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("orientation", orientation);
        intent.putExtra("kefuInfo",kefuInfo);
        mActivity.startActivity(intent);
    }

    /**
     * Only read for the exit page (type -1): 0 requests landscape, any other value portrait.
     */
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this line
        // must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getResourceId(this, "layout", "yqsdk_load_new_page_activity"));
        activity = this;
        //获取页面类型和屏幕方向
        type = getIntent().getIntExtra("type", 0);
        orientation = getIntent().getIntExtra("orientation", 0);
        //初始化控件 FindViewById
        initViews();
        // Maps the raw type to TYPE for the back-key handling in onKeyDown.
        switch (type) {
            case 0:
                types = TYPE.ACCOUNT;
                break;
            case 1:
                types = TYPE.PAY;
                break;
            case -1:
                types = TYPE.EXIT;
                break;
            case 2:
                types = TYPE.LOGIN;
                break;
            case 3:
                types = TYPE.FLOAT;
                break;
        }

        // The exit page keeps a transparent background and is locked to the orientation the caller
        // passed; every other type stretches rootView to fill the frame.
        if (type == -1) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            if (orientation == 0) {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootParams);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        //获取跳转传进来的url
        url = getIntent().getStringExtra("url");
        L.e("H5WebActivity url = " + url);

        //配置webview 加载网页
        webViewSetting();
    }

    /**
     * 设置webViewParam
     */
    private void setWebViewParam() {
        // Sizes rootView from the current configuration and builds the URL with an orientation
        // parameter. Example: screen 1920 wide and 1080 high, 72 dp equal to 216 px, landscape:
        // height 1080-216=864, pay width 1920-216=1704, other types width 864 (a square box). In
        // portrait 1080 by 1920, pay gets height 1920*3/4=1440 and width 864, the others 864 by
        // 864.
        Configuration mConfiguration = this.getResources().getConfiguration();
        //获取当前屏幕方向
        int ori = mConfiguration.orientation;
        // This local string shadows the orientation field and becomes the URL parameter: "0" for
        // landscape, "1" for portrait, and "0" for any other configuration value.
        String orientation = "0";
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //判断当前屏幕是横屏
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "0";
            //判断支付 退出 登录页面
            if (type == 1 || type == -1 || type == 2 || type == 3) {
                rootParams.height = SizeUtils.getScreenHeight(this) - SizeUtils.dp2px(this, 72);
                //判断是支付页面
                if (type == 1) {
                    rootParams.width = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
                } else {
                    rootParams.width = SizeUtils.getScreenHeight(this) - SizeUtils.dp2px(this, 72);
                }
            }

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "1";
            //判断支付 退出 登录页面
            if (type == 1 || type == -1 || type == 2 || type == 3) {
                //竖屏
                if (type == 1) {
                    rootParams.height = SizeUtils.getScreenHeight(this) * 3 / 4;
                } else {
                    rootParams.height = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
                }
                rootParams.width = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
            }
        }
        rootParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(rootParams);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The exit page wraps its content height instead of filling the centred box.
        if (type == -1) {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        webView.setLayoutParams(params);
        flErrorPage.setLayoutParams(params);
        // Pay URLs take a query suffix such as "&orientation=0", the other dialog types a path
        // suffix such as "/orientation/0"; onConfigurationChanged relies on a single-character
        // value right after the name. Account pages are locked to portrait and keep the raw URL.
        if (type == 1 || type == -1 || type == 2 || type == 3) {
            if (type == 1) {
                url = getIntent().getStringExtra("url") + "&orientation=" + orientation;
            } else {
                url = getIntent().getStringExtra("url") + "/orientation/" + orientation;
            }
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            url = getIntent().getStringExtra("url");
        }
        L.e("H5WebActivity url = " + url);
    }

    private FrameLayout layoutWebTitle;

    /**
     * 初始化控件 FindViewById
     */
    private void initViews() {
        // The dialog must exist before any loading() call, because loading() dereferences it
        // without a null check.
        progressDialog = new LoadingAlertDialog(this);
        webView = findViewById(MResource.getResourceId(this, "id", "cy_wv_load_page"));
        rootLayout = findViewById(MResource.getResourceId(this, "id", "yqsdk_frame"));
        ivNoNetwork = findViewById(MResource.getResourceId(this, "id", "iv_no_network"));
        flErrorPage = findViewById(MResource.getResourceId(this, "id", "fl_error_page"));
        rootView = findViewById(MResource.getResourceId(this, "id", "rootView"));
        ivNoNetwork.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //改变webView的网络地址
        if (TextUtils.isEmpty(currentUrl)) return;
        // Rewrites the orientation value in the last URL using fixed offsets: "orientation" has 11
        // characters, so index+12 keeps the one separator and index+13 skips the old one-digit
        // value.
        int index = currentUrl.lastIndexOf("orientation");
        if (index == -1) {
            // A URL without the parameter is simply reloaded unchanged.
            webView.loadUrl(currentUrl);
            return;
        }
        // Example: "a?x=1&orientation=0&y=2" gives s_per "a?x=1&orientation=" and s_aft "&y=2", so
        // a switch to portrait loads "a?x=1&orientation=1&y=2".
        String s_per = currentUrl.substring(0, index + 12);
        String s_aft = currentUrl.substring(index + 13, currentUrl.length());
        // The value defaults to "1" and becomes "0" only in landscape.
        String orientation = "1";
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "0";
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "1";
            }
        }
        String newUrl = s_per + orientation + s_aft;
        webView.loadUrl(newUrl);
        //判断是否是键盘
        switch (newConfig.hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                //有键盘显示
                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                //无键盘显示
                break;
        }
    }

    private LoadingAlertDialog progressDialog;

    public void loading(int resourceId) {
        loading(getResources().getString(resourceId));
    }

    public void loading(String msg) {
        // Skips the dialog when the activity is finishing, because its window may already be going
        // away.
        if (isFinishing()) return;
        progressDialog.setMessage(msg);
        // The message is updated even when the dialog is already up, so repeated calls only change
        // its text.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    public void loading() {
        loading("正在加载中...");
    }

    public void loadingComplete() {
        // Exceptions from dismiss, such as those thrown when the window has already gone, are
        // printed and swallowed so teardown can continue.
        try {
            if (null != progressDialog && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in webViewSetting; onPause, onActivityResult and destroyWebView use it afterwards.
     */
    JavaScriptinterface javaScriptInterface;

    @JavascriptInterface
    private void webViewSetting() {
        // A transparent WebView lets the rootLayout background show through around the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Remote WebView debugging is switched on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(new GameWebChromeClient());
        webView.setWebViewClient(new cyWebViewClient());
        webView.setDownloadListener(new H5WebActivity.cyWebViewDownLoadListener());
        // Wide viewport plus overview mode fit the page width to the view; zoom stays possible,
        // but the on-screen zoom buttons are hidden.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // DOM storage and database APIs are on so the pages can keep client-side state.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // setSafeBrowsingEnabled exists from API 26, so it is called only on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        //加载网页地址
        webView.loadUrl(url);

        // The network check runs after the load starts; when offline it only adds a settings
        // dialog and the error page.
        checkNetWorkConnected();

        javaScriptInterface = new JavaScriptinterface(this);
        // The bridge is exposed to page scripts under the name returned by getInterface.
        webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
    }


    private void checkNetWorkConnected() {
        // When connected this does nothing, so an error page already showing stays visible.
        if (!NetworkUtils.isConnected(this)) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前无网络连接")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // 跳转到系统的网络设置界面
                            NetworkUtils.openWirelessSettings(H5WebActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();

            alert.show();
            flErrorPage.setVisibility(View.VISIBLE);
        }
    }


    class cyWebViewClient extends WebViewClient {
        /**
         * Sent as the Referer header for URLs that pass the payment-host check in
         * shouldOverrideUrlLoading.
         */
        String referer = "https://pay.example";

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The loading dialog opens for every intercepted URL, including ones handed to other
            // apps; progress 100, load errors or onDestroy close it.
            loading();
            // Payment-app schemes never load in the WebView: cloud games forward them to
            // CloudSdkHelper and close the page, otherwise ACTION_VIEW opens the app, and if that
            // throws an install prompt appears.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                if (CloudSdkHelper.isCloudGame) {
                    CloudSdkHelper.pay(url);
                    finish();
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(H5WebActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }
            // Returning true after loading the URL with the extra header stops the WebView from
            // also loading it without the header.
            if (url.contains("https://wx.tenpay.com")) {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", referer);
                webView.loadUrl(url, map);
                return true;
            }
            //调起微信H5支付
            try {
                if (!url.startsWith("http") && url.contains("://")) { //schame不为空时 也就是开发者预留的有效schame

                    if (url.contains("weixin:")) {
                        //云游戏唤醒微信
                        if (CloudSdkHelper.isCloudGame) {
                            CloudSdkHelper.pay(url);
                            finish();
                            return true;
                        }

                        // When the app check fails, the game hears a failed payment through onPay,
                        // the page closes and false is returned.
                        if (!Sy277WeChatMethod.getMethod().isWeixinAvailable(activity)) {
                            ToastUtil.makeText(SY277SDK.getInstance().sdkActivity, "微信未安装", Toast.LENGTH_LONG).show();
                            SY277Callback sy277Callback = SY277SDK.getInstance().getCallback();
                            if (sy277Callback != null) {
                                sy277Callback.onPay(false, "微信未安装");
                            }
                            finish();
                            return false;
                        }
                    }
                    //云游戏唤醒微信H5
                    if (CloudSdkHelper.isCloudGame) {
                        CloudSdkHelper.pay(url);
                        finish();
                        return true;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent); //去向用户发起支付
                    H5WebActivity.this.finish();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            //调起支付宝
            if (type == 1 && url.contains(AlipayH5Field)) {
                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(rootParams);
            }
            // Each URL loaded in place hides the error page and becomes currentUrl for orientation
            // reloads.
            flErrorPage.setVisibility(View.GONE);
            currentUrl = url;
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page shows at once and connectTimeout is posted, closing the dialog and
            // showing the error page again on the next loop pass.
            loadingComplete();
            //错误页面的加载
            L.e("onReceivedError , " + errorCode);
            L.e("onReceivedError , " + description);
            L.e("onReceivedError , " + failingUrl);
            flErrorPage.setVisibility(View.VISIBLE);
            mHandler.post(connectTimeout);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            L.e("onReceivedSslError");
            // Cancelling aborts the load on any certificate error, so no such page is displayed.
            sslErrorHandler.cancel();
        }
    }

    private class cyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) {

            //调用系统浏览器下载
            if (Build.VERSION.SDK_INT < 26) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    class GameWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the alert as handled, so no dialog appears; the message only
            // reaches the log.
            Log.e(TAG, "onJsAlert : " + message);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            Log.e(TAG, "onConsoleMessage : " + message);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update below 100 posts another delayed connectTimeout. Example: progress 10, 40
            // and 70 queue three timeouts; if 100 arrives within 5 s, removeCallbacks drops all
            // three because it removes every pending post of that runnable.
            if (newProgress < 100) {
                loading();
                //进度小于100的时候,5秒之后仍然没有加载完成请求失败回调
                if (webView != null) {
                    mHandler.postDelayed(connectTimeout, 5000L);
                }
            }
            if (newProgress == 100) {
                mHandler.removeCallbacks(connectTimeout);
                //进度为100的时候加载失败显示无网络连接
                if (webView != null) {
                    // The WebView becomes visible only when online; offline, connectTimeout is
                    // posted and runs after the lines below, so it shows the error page again
                    // after they hide it.
                    if (NetworkUtils.isConnected(H5WebActivity.this)) {
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        //没有网络连接
                        mHandler.post(connectTimeout);
                    }
                } else {
                    //没有网络连接
                    mHandler.post(connectTimeout);
                }
                loadingComplete();
                flErrorPage.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //防止打开的界面内容弹出键盘
        View view = getCurrentFocus();
        if (view == null) {
            // With no focused view, a fresh detached View supplies the window token passed to
            // hideSoftInputFromWindow.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a callback registered, back reports cancellation for pay, exit and login (account
        // and float report nothing) and then falls through to default handling; page history is
        // walked only when no callback exists.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
            SY277Callback callback = SY277SDK.getInstance().getCallback();
            if (callback != null) {
                switch (types) {
                    case PAY:
                        callback.onPay(false, "cancel");
                        break;
                    case EXIT:
                        callback.onExit(false, "cancel");
                        break;
                    case LOGIN:
                        callback.onLogin(false, "", "", "cancel");
                        break;
                }
            } else {
                //判断是否有上一个页面,有就返回吧
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the dialog is closed and the static reference cleared.
        destroyWebView();
        loadingComplete();
        activity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != javaScriptInterface) {
            // The bridge's dismiss runs only when the pause does not come from finishing, such as
            // when another app comes to the front.
            if (!isFinishing()) javaScriptInterface.dismiss();
        }
    }

    private void destroyWebView() {
        if (null != webView) {
            isDestroyWebView = true;
            // Loading empty content and clearing history stop the current page before teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeJavascriptInterface(javaScriptInterface.getInterface());
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Only PAY, EXIT and LOGIN trigger a cancellation callback in onKeyDown.
     */
    enum TYPE {
        PAY,//支付
        EXIT,//退出
        LOGIN,//登入
        ACCOUNT,
        FLOAT,//浮窗
    }

    @Override
    public void onClick(View view) {
        // Tapping the no-network image re-runs the connectivity check and reloads the current page
        // when the WebView still exists.
        if (view.getId() == MResource.getResourceId(this, "id", "iv_no_network")) {
            //点击刷新页面
            checkNetWorkConnected();
            if (null != webView) webView.reload();
        }
    }

    private void setLayout() {
        // Simulating a click routes through onClick, reaching the same retry path.
        ivNoNetwork.performClick();
    }

    public int getType() {
        // Returns the raw int from the launch intent, not the TYPE value.
        return type;
    }


    public boolean isChz(String o) {
        // True only when every character lies between U+4E00 and U+9FA5, a common range of Chinese
        // characters; "中文" matches, "中a" does not.
        String regex = "^[\\u4e00-\\u9fa5]+$";
        return isMatch(regex, o);
    }

    public boolean isMatch(String regex, String o) {
        if (!TextUtils.isEmpty(o)) {
            // Pattern.matches has to match the whole string, and a null or empty input returns
            // false without compiling the regex.
            return Pattern.matches(regex, o);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        // Request code 1 is the overlay-permission return: on API 23 and later the floating view
        // starts only when permission was granted, and below API 23 nothing happens.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.e(TAG, "已经打开悬浮窗权限");
                    //注册了
                    if (javaScriptInterface != null) javaScriptInterface.initFloatView(this);
                } else {
                    Toast.makeText(this, "悬浮窗已禁止使用!如需使用，请在系统设置里打开", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 43981) {
            // A null intent counts as a failed authorization.
            boolean state = data != null && data.getBooleanExtra("state", false);
            if (state) {
                int uid = data.getIntExtra("uid", 0);
                String token = data.getStringExtra("token");
                // Success needs a positive uid and a token longer than 10 characters; a
                // 10-character token, for example, leads to the failure call.
                if (uid <= 0 || TextUtils.isEmpty(token) || token.length() <= 10) {
                    if (webView != null) {
                        // Posting runs the JavaScript call on the WebView's thread;
                        // JSONObject.quote turns the error text into a valid JS string literal.
                        webView.post(() -> {
                            String error = data.getStringExtra("error");
                            if (error == null) error = "授权失败";
                            webView.loadUrl("javascript:authorizedLoginFailure(" + JSONObject.quote(error) + ")");
                        });
                    }
                    return;
                } else {
                    if (webView != null) {
                        webView.post(() -> {
                            // The JSON is built by concatenation and then quoted again, so the
                            // page receives a string, not an object: uid 5 and token "abcdefghijk"
                            // give
                            // authorizedLoginResult("{\"uid\":\"5\",\"token\":\"abcdefghijk\"}").
                            String s = "{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"}";
                            webView.loadUrl("javascript:authorizedLoginResult(" + JSONObject.quote(s) + ")");
                        });
                    }
                }
            } else {
                if (webView != null) {
                    webView.post(() -> {
                        // data can be null on this path, so the error text falls back to the
                        // default message.
                        String error = data == null ? null : data.getStringExtra("error");
                        if (error == null) error = "授权失败";
                        webView.loadUrl("javascript:authorizedLoginFailure(" + JSONObject.quote(error) + ")");
                    });
                }
            }
        }
    }
}
