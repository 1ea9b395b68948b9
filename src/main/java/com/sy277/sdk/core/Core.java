/*
 * Drives SDK startup and in-game UI on top of HttpCore. init starts host resolution and validates
 * its arguments into SDKModel. initSDKApi is triggered by whichever of the host callback and the
 * validated init happens second; both flags are guarded by the lock on this. After login, onLogin
 * shows the floating buttons and requests user certification. goToUserCenter builds a signed,
 * encrypted URL for the web page, and exit opens the close page with game and channel ids.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.encrypt.Base64;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.HostHelper;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.ui.ExitWebActivity;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.Yq277FloatView;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SdkUtils;
import com.sy277.sdk.utils.ThreadUtils;

import java.util.TreeMap;

public class Core extends HttpCore {
    public static final String VERSION_NAME = "4.4";
    public static final int GENERATION = 2;

    /**
     * Set by the host callback once host resolution reports a result.
     */
    private boolean isDomainInit;
    /**
     * Set only after init has accepted all arguments, so a rejected init never lets the host
     * callback start initSDKApi.
     */
    private boolean initReady = false;

    /**
     * If init already validated, this starts initSDKApi on the IO thread; otherwise the later init
     * call sees isDomainInit and starts it itself.
     */
    private final HostHelper.HostCallBack hostCallBack = new HostHelper.HostCallBack() {
        @Override
        public void onResult() {
            synchronized (Core.this) {
                isDomainInit = true;
                if (initReady) {
                    ThreadUtils.runOnIOThread(new Runnable() {
                        @Override
                        public void run() {
                            initSDKApi();
                        }
                    });
                }
            }
        }
    };

    /**
     * Host resolution starts before the argument checks, so even a rejected call starts a host
     * turn. Any null activity or empty id or key reports onInit(false) on the UI thread, when a
     * callback exists, and returns before initReady is set.
     */
    public void init(Activity activity, String appId, String gameID, String appKey) {
        HostHelper hostHelper = new HostHelper();
        hostHelper.startTurn(hostCallBack);

        if (activity == null) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }

        // sdkActivity is stored before the id checks, so it stays set even when a later check
        // rejects the call.
        sdkActivity = activity;
        SdkUtils.readApkComment(sdkActivity);

        if (TextUtils.isEmpty(appId)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(gameID)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }

        SDKModel.getInstance().appID = appId;
        SDKModel.getInstance().gameID = gameID;
        SDKModel.getInstance().appKey = appKey;

        // Set and read under the same lock as the host result, so that exactly one of the two
        // paths sees both flags and triggers initSDKApi.
        synchronized (this) {
            initReady = true;

            // On this path, initSDKApi runs on the calling thread while the lock is still held.
            if (isDomainInit) {
                L.d(Constant.REQUEST_URL);
                L.d(Constant.REQUEST_DOMAIN);
                initSDKApi();
            }
        }

        // Auth preparation runs whether or not initSDKApi has been triggered yet.
        SySDKAuthHelper.get().readyAuth(activity);
    }

    private Yq277FloatView mGameFloatView = null;

    /**
     * The view is created at most once per Core, and only while the static isAddGameFloat flag is
     * false. If the decor view is not a FrameLayout, the view is created but never attached. It is
     * still made visible below.
     */
    public void showGameFloat() {
        if (mGameFloatView == null && !Yq277FloatView.isAddGameFloat) {
            mGameFloatView = new Yq277FloatView(sdkActivity, null, true);
            if (sdkActivity != null) {
                View dv = sdkActivity.getWindow().getDecorView();
                if (dv != null && dv instanceof FrameLayout) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) dv).addView(mGameFloatView, flp);
                    mGameFloatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SY277SDK.getInstance().goToUserCenter(sdkActivity);
                        }
                    });
                }
            }
        }
        if (mGameFloatView != null) {
            mGameFloatView.setVisibility(View.VISIBLE);
        }
    }

    private Yq277FloatView mTrialFloatView = null;

    /**
     * Same pattern as the game float but for the trial page; it never changes visibility after
     * creation.
     */
    private void showTrialFloat() {

        if (mTrialFloatView == null && !Yq277FloatView.isAddTrialFloat) {
            mTrialFloatView = new Yq277FloatView(sdkActivity, null, false);
            if (sdkActivity != null) {
                View dv = sdkActivity.getWindow().getDecorView();
                if (dv != null && dv instanceof FrameLayout) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) dv).addView(mTrialFloatView, flp);
                    mTrialFloatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SY277SDK.getInstance().goToTrialPage(sdkActivity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only hides the view; it stays attached, so a later showGameFloat just makes it visible
     * again.
     */
    public void hideGameFloat() {
        if (mGameFloatView != null) {
            mGameFloatView.setVisibility(View.GONE);
        }
    }

    public void goToUserCenter(Context context) {
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }

        // A user must be logged in, because the token and username feed the signed data.
        SDKUserInfoBean userInfoBean = SDKModel.getInstance().getUserInfo();
        if (userInfoBean == null) {
            L.e("您还未登录！");
            return;
        }

        String token = userInfoBean.getToken();
        String username = userInfoBean.getUsername();

        String gameid = SDKModel.getInstance().getSDKInfo().getGameid();
        // The time is Unix seconds by integer division; for example, 12345678 ms gives "12345".
        String time = (System.currentTimeMillis() / 1000) + "";

        // The loop runs exactly once; break in the catch just leaves it after logging.
        do {
            // TreeMap iterates keys in sorted order, so the fields are handed over as gameid,
            // time, token, username.
            TreeMap<String, String> mapSign = new TreeMap<>();
            mapSign.put("token", token);
            mapSign.put("time", time);
            mapSign.put("username", username);
            mapSign.put("gameid", gameid);

            try {
                String data = OkHttpHelper.getInstance().encryptData(mapSign, "SIGN_KEY_PLACEHOLDER");
                data = new String(Base64.encodeBase64(data.getBytes()));

                // The AES key is RSA-encrypted with the public key and then Base64-encoded again,
                // like the data.
                String access_token = RSAUtil.encryptByPublic(getAESKey(), RSAEncrypt.pub);
                access_token = new String(Base64.encodeBase64(access_token.getBytes()));

                // The parts are joined with "&", so the buoy URL must already carry a query
                // string.
                String url = SDKModel.getInstance().getSDKInfo().getBuoy_url() +
                        "&data=" + data + "&access_token=" + access_token;
                L.e("usercenter_url:" + url);
                H5WebActivity.goToWebActivity(context, url, 0);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("floatButton error :" + e.getMessage());
                break;
            }
        } while (false);
    }

    /**
     * The trial float appears only when isTrial is 1 and trialUrl is non-empty. Certification is
     * requested after the floats are shown.
     */
    @Override
    public void onLogin() {
        isPause = false;

        showGameFloat();

        if (SDKModel.getInstance().getSDKInfo().getIsTrial() == 1 && !TextUtils.isEmpty(SDKModel.getInstance().getSDKInfo().getTrialUrl())) {
            showTrialFloat();
        }
        getUserCertification();
    }

    /**
     * Returns 1 only when the game float exists and is visible; a missing or hidden view gives 2.
     */
    public int isFloatShow() {
        if (mGameFloatView != null && mGameFloatView.getVisibility() == View.VISIBLE) {
            return 1;
        }
        return 2;
    }

    /**
     * Without network, the activity is finished and the process killed before the init check is
     * reached.
     */
    public void exit(Activity activity, int orientation) {
        if (!NetworkUtils.isAvailable(activity)) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }

        String tgid = SDKModel.getInstance().channel;
        String gameid = SDKModel.getInstance().gameID;

        // close_url gets "?" appended, so it must not already contain a query. tgid comes from
        // SDKModel.channel.
        String url = SDKModel.getInstance().getSDKInfo().getClose_url() + "?gameid=" + gameid +
                "&tgid=" + tgid;
        L.e("exit_url:" + url);
        ExitWebActivity.goToWebActivity(activity, url, orientation);
    }
}
