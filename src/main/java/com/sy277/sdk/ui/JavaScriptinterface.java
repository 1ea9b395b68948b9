/*
 * Exposes native Android features to JavaScript running in the SDK's WebView pages. Each
 * @JavascriptInterface method here is callable from page script once an instance is registered on
 * a WebView. The login, pay and exit entry points parse a JSON envelope with "state", "msg" and
 * "data" fields, move onto the UI thread with runOnUiThread, notify the callback held by the SDK
 * singleton, and in most branches finish the hosting Activity with a result code and the raw JSON
 * under "callback_data". Payments go to the Alipay SDK through doAliPay, whose result returns
 * through mHandler, to a WeChat plug-in through wechatPay, or to an external viewer when the order
 * carries a pay_url. Login data and saved accounts are kept in SharedPreferences files and in
 * CacheManager, and are handed back to script as an AES-encoded signed query string or as
 * hand-built JSON arrays.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.CloudSdkHelper;
import com.sy277.sdk.core.Core;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.core.SySDKAuthHelper;
import com.sy277.sdk.db.MobileBean;
import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.model.SY277Model;
import com.sy277.sdk.pay.alipay.AliPayBean;
import com.sy277.sdk.pay.alipay.AliPayInstance;
import com.sy277.sdk.pay.alipay.Result;
import com.sy277.sdk.pay.wechat.Sy277WeChatMethod;
import com.sy277.sdk.pay.wechat.WechatPay;
import com.sy277.sdk.screenshots.GlobalScreenShot;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.DisplayUtil;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类即我们暴露给JS调用的方法类
 */
public class JavaScriptinterface {
    private static final String TAG = JavaScriptinterface.class.getSimpleName();
    /**
     * The hosting Activity: the Context for every toast, intent, preference file and dialog, and
     * the Activity that the callbacks finish with a result.
     */
    private Activity mActivity;

    /**
     * Base name of the preferences file that holds "auth" and "mobile"; the constructor adds a
     * platform suffix, and setSdkData and getSdkData must use the same suffixed name.
     */
    private String spName = "qy_sdk_sp";

    /**
     * Created lazily on the first screenShot call and reused for later calls.
     */
    GlobalScreenShot screenshot;

    /**
     * Loading dialog shown while doAliPay hands off to Alipay; mHandler or dismiss() closes it.
     */
    LoadingAlertDialog loadingAlertDialog;


    /**
     * 构造函数，需要传进来activity对象
     *
     * @param c
     */

    public JavaScriptinterface(Activity c) {
        mActivity = c;
        // In a fresh instance this field is always null, so each bridge builds exactly one dialog,
        // bound to the Activity passed in.
        if (loadingAlertDialog == null) {
            loadingAlertDialog = new LoadingAlertDialog(mActivity);
        }
        // Gives each platform tag its own file; for example, a tag "x" turns "qy_sdk_sp" into
        // "qy_sdk_sp_x".
        spName += "_" + SDKModel.getInstance().getSdkPlatformTag();
    }

    @JavascriptInterface//接口标志
    public String getInterface() {
        return "sdkcall";
    }


    /**
     * Cloud game sessions are reported as non-emulator before SDKModel is consulted. Booleans
     * cross the bridge as ints, 1 for true and 0 for false.
     */
    @JavascriptInterface//isEmulator
    public int isEmulator() {
        if (CloudSdkHelper.isCloudGame) return 0;
        return SDKModel.getInstance().isEmulator() ? 1 : 0;
    }

    @JavascriptInterface//isCloudGame
    public int isCloudGame() {
        return CloudSdkHelper.isCloudGame ? 1 : 0;
    }

    @JavascriptInterface
    public void onCloudGamePay(String data) {
        CloudSdkHelper.pay(data);
    }

    /**
     * Hard-wired to 1; no runtime check is made for this capability.
     */
    @JavascriptInterface//isContainsWeiXinH5
    public int isContainsWeiXinH5() {
        return 1;
    }

    /**
     * Hard-wired to 1, like isContainsWeiXinH5.
     */
    @JavascriptInterface//isContainsHuiFuAlipay
    public int isContainsHuiFuAlipay() {
        return 1;
    }

    /**
     * Builds a signed query string for the page and AES-encodes it. getSDKInfo() is dereferenced
     * without a check, so SDK info must already be loaded. auth goes only into the hash, never
     * into the plain query. For example, with gameid "12", tgid "3", time "100" and empty mobile
     * and auth, the hash input is "123100" plus the sign key, and the query is
     * "gameid=12&tgid=3&mobile=&time=100&sign=<md5>".
     */
    @JavascriptInterface//将用户信息给H5
    public String getSdkData() {
        SPUtils spUtils = new SPUtils(mActivity, spName);
        String auth = spUtils.getString("auth");
        String gameid = SDKModel.getInstance().gameID;
        String tgid = SDKModel.getInstance().channel;
        String mobile = spUtils.getString("mobile");
        String time = SDKModel.getInstance().getSDKInfo().getTime();
        // TextUtils.isEmpty also catches null, so a missing preference is hashed as "" and not as
        // the text "null" that string concatenation would produce.
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        if (TextUtils.isEmpty(auth)) {
            auth = "";
        }
        // The hash order (auth, gameid, mobile, tgid, time, key) differs from the query order, so
        // any verifier has to rebuild it in exactly this sequence.
        String sign = MD5Utils.encode(auth + gameid + mobile + tgid + time + SDKModel.getInstance().getSignKey());
        String str = "gameid=" + gameid + "&" + "tgid=" + tgid + "&" + "mobile=" + mobile + "&" + "time=" + time + "&" + "sign=" + sign;
        L.e("getSdkData" + "\n" + "str:" + str);
        String encryptStr = AESEncrypt.encodeBytes(str.getBytes());
        L.e("desStr:" + encryptStr);
        return encryptStr;
    }

    /**
     * Same parsing and notification as loginCallBack, but the Activity is left open and no result
     * is set.
     */
    @JavascriptInterface//新登录回调
    public void newLoginCallBack(String json) {
        L.e("newLoginCallback");
        L.e("json：" + json);
        // Bridge methods run on a WebView background thread, so the game callback and the model
        // updates are moved onto the main thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                // With no callback registered, the JSON is not parsed at all, so no username,
                // token or user info is stored.
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        // Username and token go into SY277Model before onLogin runs, so the model
                        // already holds them during the callback. The raw JSON is stored and the
                        // SDK's onLogin hook fires only afterwards.
                        if ("ok".equals(state)) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
                            SY277Model.getInstance().setUsername(userInfoBean.getUsername());
                            SY277Model.getInstance().setToken(userInfoBean.getToken());
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            SDKModel.getInstance().setUserInfo(json);
                            SY277SDK.getInstance().onLogin();
                        } else {
                            String message = jsonObject.optString("msg");
                            callback.onLogin(false, "", "", message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLogin(false, "", "", "数据解析错误");
                    } catch (Exception e) {
                        callback.onLogin(false, "", "", "未知错误");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface//sdk版本
    public String sdkVersion() {
        return Core.VERSION_NAME;
    }

    @JavascriptInterface//sdk版本-js版本
    public String sdkGeneration() {
        return String.valueOf(Core.GENERATION);
    }

    @JavascriptInterface//sendCloudMessage
    public void sendCloudMessage(String msg) {
        CloudSdkHelper.sendCloudMessage(msg);
    }

    /**
     * Differs from newLoginCallBack only in its last step: after notifying, it always finishes the
     * Activity with resultCode_login.
     */
    @JavascriptInterface//登录回调
    public void loginCallBack(String json) {
        L.e("loginCallback : " + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
                            SY277Model.getInstance().setUsername(userInfoBean.getUsername());
                            SY277Model.getInstance().setToken(userInfoBean.getToken());
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            SDKModel.getInstance().setUserInfo(json);
                            SY277SDK.getInstance().onLogin();
                        } else {
                            String message = jsonObject.optString("msg");
                            callback.onLogin(false, "", "", message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLogin(false, "", "", "数据解析错误");
                    } catch (Exception e) {
                        callback.onLogin(false, "", "", "未知错误");
                        e.printStackTrace();
                    }
                }
                // Runs whether or not a callback exists and whatever the parse outcome, so the
                // caller gets the raw JSON even after a failed login.
                Intent intent = new Intent();
                intent.putExtra("callback_data", json);
                mActivity.setResult(H5WebActivity.resultCode_login, intent); // 设置requestCode为36866，表示登陆的回调码
                mActivity.finish();
            }
        });
    }

    /**
     * Maps the page's pay outcome: "ok" gives success with the page's msg, "cancel" gives a fixed
     * "pay cancel", and anything else gives failure with msg. Unlike aliPay, the Activity stays
     * open.
     */
    @JavascriptInterface//支付回调
    public void payCallBack(String json) {
        L.e("payCallback");
        L.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String message = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            callback.onPay(true, message);
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                        } else {
                            callback.onPay(false, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless a callback is registered. On "ok" with a data object the page stays
     * open: the native path reports back through mHandler, and the pay_url path hands off to
     * openBrowser. Every other outcome reports failure and finishes with resultCode_pay.
     */
    @JavascriptInterface//支付宝支付
    public void aliPay(String json) {
        L.e("aliPay");
        L.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("data");
                        String message = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        // state "ok" with a missing data object falls through to the final else
                        // and is reported as a failure carrying msg.
                        if ("ok".equals(state) && null != data) {
                            // The "" default means a missing pay_url key also selects the native
                            // Alipay SDK path.
                            String payUrl = data.optString("pay_url", "");
                            if (payUrl.equals("")) {
                                doAliPay(data);
                            } else {
                                openBrowser(payUrl);
                            }
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        } else {
                            callback.onPay(false, message);
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                        exitH5Activity(json, H5WebActivity.resultCode_pay);
                    }
                }

            }
        });
    }

    /**
     * Uses the separate "yqsdk" preferences file, not spName. An empty key or value is ignored, so
     * removeSomething is the only way to clear an entry.
     */
    @JavascriptInterface//将数据保存，key,obj
    public void putSomething(String key, String obj) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(obj)) return;
        SPUtils utils = new SPUtils(mActivity, "yqsdk");
        utils.putString(key, obj);
    }

    /**
     * An empty def returns "-1" before any lookup, even when the key is stored; for example,
     * getSomething("k", "") gives "-1". An empty key returns def unchanged.
     */
    @JavascriptInterface//获取保存的数据，key,def
    public String getSomething(String key, String def) {
        if (TextUtils.isEmpty(def)) return "-1";
        if (TextUtils.isEmpty(key)) return def;
        SPUtils utils = new SPUtils(mActivity, "yqsdk");
        return utils.getString(key, def);
    }

    @JavascriptInterface//将数据删除，key
    public void removeSomething(String key) {
        if (TextUtils.isEmpty(key)) return;
        SPUtils utils = new SPUtils(mActivity, "yqsdk");
        utils.remove(key);
    }

    /**
     * Unlike aliPay, the "ok" path runs even with no callback registered. Failures report through
     * the callback when present and finish with resultCode_wechat_pay, while success leaves the
     * page open.
     */
    @JavascriptInterface//微信支付
    public void wxPay(String json) {
        L.e("wxPay");
        L.e("json:" + json);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("msg");
                    if ("ok".equals(state) && null != data) {
                        wechatPay(data);
                    } else {
                        SY277Callback callback = SY277SDK.getInstance().getCallback();
                        if (callback != null) {
                            callback.onPay(false, message);
                        }
                        exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");

                    }
                    exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                }

            }
        });
    }

    @JavascriptInterface//退出登录
    public void exitCallback(String json) {
        L.e("exitCallback");
        L.e("json:" + json);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The Activity is finished first, so a malformed JSON still closes the page, and
                // only the callback notification is skipped.
                exitH5Activity(json, H5WebActivity.resultCode_exit);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String state = jsonObject.optString("state");
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    // SDK info is cleared and the flag reset only when a callback is registered
                    // and state is "ok".
                    if (callback != null) {
                        if ("ok".equals(state)) {
                            SDKModel.getInstance().clearSDKInfo();
                            Constant.IS_TOUTIAOSDK_INITED = false;
                            callback.onExit(true, "exit");
                        } else {
                            callback.onExit(false, "cancel");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * If SDK info is not loaded, the user is filed under appid "1". The current time becomes the
     * addTime that getSdkUser later sorts by.
     */
    @JavascriptInterface//保存H5端的用户名和密码到手机缓存，username和password
    public void saveSdkUser(String username, String password) {
        L.e("saveSdkUser");
        L.e("username：" + username);
        String appid = "1";

        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        if (sdkInfoBean != null) {
            appid = sdkInfoBean.getAppid();
        }
        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    /**
     * Like saveSdkUser, it falls back to appid "1" when SDK info is missing and stamps the entry
     * with the current time.
     */
    @JavascriptInterface//保存H5端的手机号到手机缓存
    public void saveSdkMobile(String mobile) {
        L.e("saveSdkUserMobile");
        L.e("mobile：" + mobile);
        String appid = "1";

        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        if (sdkInfoBean != null) {
            appid = sdkInfoBean.getAppid();
        }
        CacheManager.getInstance().cacheMobiles(new MobileBean(mobile, System.currentTimeMillis(), appid));
    }

    /**
     * Overload that takes the appid from the page instead of from SDK info.
     */
    @JavascriptInterface//保存H5端的手机号到手机缓存，mobile和appid
    public void saveSdkMobile(String mobile, String appid) {
        L.e("saveSdkUserMobile");
        L.e("mobile：" + mobile);
        L.e("appid：" + appid);

        CacheManager.getInstance().cacheMobiles(new MobileBean(mobile, System.currentTimeMillis(), appid));
    }

    /**
     * getSDKInfo() is dereferenced directly, so SDK info must be loaded before the page calls
     * this.
     */
    @JavascriptInterface//取出当前游戏对应的手机号，数据形式为JSONArray。如果在此游戏没有登录过则为空
    public String getSdkMobile() {
        String appid = SDKModel.getInstance().getSDKInfo().getAppid();
        return getSdkUserMobile(appid);
    }

    /**
     * Not exposed to script. It returns "" when the cache is null or empty, but "[]" when entries
     * exist and none match; for example, two mobiles under appid "5" queried with "7" give "[]".
     * An empty appid returns every cached mobile.
     */
    public String getSdkUserMobile(String appid) {
        List<MobileBean> list = CacheManager.getInstance().getCacheUserMobiles();
        if (list == null || list.size() == 0) {
            return "";
        }

        final List<MobileBean> newMobileBeanList = new ArrayList<>();

        if (!TextUtils.isEmpty(appid)) {
            for (MobileBean mobileBean : list) {
                if (appid.equals(mobileBean.getAppId())) {
                    newMobileBeanList.add(mobileBean);
                }
            }
        } else {
            newMobileBeanList.addAll(list);
        }

        Collections.sort(newMobileBeanList, new Comparator<MobileBean>() {
            @Override
            public int compare(MobileBean bean1, MobileBean bean2) {
                return bean1.getAddTime() >= bean2.getAddTime() ? 1 : 0;
            }
        });

        return transformSdkMobileData(newMobileBeanList);
    }

    @JavascriptInterface//保存H5端的用户名和密码到手机缓存，username和password和appid
    public void saveSdkUser(String username, String password, String appid) {
        L.e("saveSdkUser");
        L.e("username：" + username);
        L.e("appid：" + appid);

        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    /**
     * Reads SDK info without a null check, like getSdkMobile.
     */
    @JavascriptInterface//取出当前游戏对应的用户名和密码，数据形式为JSONArray。如果在此游戏没有登录过则为空
    public String getSdkUser() {
        String appid = SDKModel.getInstance().getSDKInfo().getAppid();
        return getSdkUser(appid);
    }

    /**
     * Same filtering as getSdkUserMobile: "" for an empty cache, "[]" when nothing matches, and
     * all users for an empty appid. The result includes each stored password.
     */
    public String getSdkUser(String appid) {
        List<UserBean> userBeanList = CacheManager.getInstance().getCacheUsers();
        if (userBeanList == null || userBeanList.size() == 0) {
            return "";
        }

        final List<UserBean> newUserBeanList = new ArrayList<>();

        if (!TextUtils.isEmpty(appid)) {
            for (UserBean userBean : userBeanList) {
                if (appid.equals(userBean.getAppId())) {
                    newUserBeanList.add(userBean);
                }
            }
        } else {
            newUserBeanList.addAll(userBeanList);
        }

        Collections.sort(newUserBeanList, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean bean1, UserBean bean2) {

                return bean1.getAddTime() >= bean2.getAddTime() ? 1 : 0;
            }
        });

        return transformSdkUserData(newUserBeanList);
    }

    /**
     * Builds the JSON array by hand, quoting each value with JSONObject.quote. For example, one
     * user "a" with password "p" and appid "5" gives
     * [{"username":"a","password":"p","appid":"5"}]. A null list gives "" and an empty list gives
     * "[]".
     */
    private String transformSdkUserData(List<UserBean> userBeanList) {
        StringBuilder sb = new StringBuilder();
        if (userBeanList != null) {
            sb.append("[");
            for (UserBean userBean : userBeanList) {
                sb.append("{");
                sb.append("\"username\":" + JSONObject.quote(userBean.getUsername()) + ",\"password\":" + JSONObject.quote(userBean.getPassword()) + ",\"appid\":" + JSONObject.quote(userBean.getAppId()));
                sb.append("}");
                sb.append(",");
            }
            // 去掉末尾多余的逗号
            if (!userBeanList.isEmpty()) {
                // The last character is a trailing comma only if at least one object was appended.
                // For an empty list it is the "[" that must stay.
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Same construction as transformSdkUserData, with only the mobile and appid keys; for example,
     * [{"mobile":"m","appid":"5"}].
     */
    private String transformSdkMobileData(List<MobileBean> mobileBeanList) {
        StringBuilder sb = new StringBuilder();
        if (mobileBeanList != null) {
            sb.append("[");
            for (MobileBean mobileBean : mobileBeanList) {
                sb.append("{");
                sb.append("\"mobile\":" + JSONObject.quote(mobileBean.getMobile()) + ",\"appid\":" + JSONObject.quote(mobileBean.getAppId()));
                sb.append("}");
                sb.append(",");
            }
            // 去掉末尾多余的逗号
            if (!mobileBeanList.isEmpty()) {
                // Guarded for the same reason as the user version: with no elements, the last
                // character is "[".
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Deletes by username alone; no appid is passed to CacheManager.
     */
    @JavascriptInterface//删除手机缓存中的用户，username
    public void delSdkUser(String username) {
        CacheManager.getInstance().deleteUser(username);

    }

    /**
     * Deletes by number alone; no appid is passed to CacheManager.
     */
    @JavascriptInterface//删除保存H5端的用户手机号到手机缓存，mobile
    public void delSdkMobile(String mobile) {
        CacheManager.getInstance().deleteUserMobile(mobile);

    }

    /**
     * 将mobile和auth保存在sharedpreferences中
     *
     * @param mobile
     * @param auth
     */
    @JavascriptInterface
    public void setSdkData(String mobile, String auth) {
        // Writes into the same platform-suffixed file that getSdkData reads, so the next
        // getSdkData signs with these values.
        L.e("setSdkData" + "\n" + "mobile:" + mobile);
        SPUtils spUtils = new SPUtils(mActivity, spName);
        spUtils.putString("mobile", mobile);
        spUtils.putString("auth", auth);
    }

    @JavascriptInterface//复制文本
    public void copyTxt(String str) {
        L.e("copyTxt :" + str);

        // Uses the android.text ClipboardManager, whose setText stores plain text.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface//一键登录
    public void autoLogin(String phoneNumber, String auth) {

    }

    @JavascriptInterface//截屏
    public void screenShot() {
        L.e("screenShot");

        // Lazily created on the first call and reused afterwards.
        if (screenshot == null)
            screenshot = new GlobalScreenShot(mActivity);
        // Captures the window's decor view, so whatever the Activity currently shows, including
        // the WebView, is included; the completion runnable does nothing.
        screenshot.takeScreenshot(mActivity, mActivity.getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {

            }
        }, true, true);
    }

    @JavascriptInterface//跳转到另外一个APP，packagename和activityname
    public void jumpOtherApp(String packagename, String activityname) {
        Intent intent = new Intent();
        // An explicit component name means only that exact Activity in that package can be
        // started.
        intent.setClassName(packagename, activityname);

        mActivity.startActivity(intent);
    }

    @JavascriptInterface//关闭浮窗
    public void closeFloatWindow() {
        SY277SDK.getInstance().hideGameFloat();

    }

    @JavascriptInterface//返回游戏
    public void goBackGame() {
        // Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
        if (mActivity != null) {
            mActivity.finish();
        }

    }


    @JavascriptInterface//客服QQ打开聊天界面，qq
    public void qqOnline(String qq) {
        L.e("qqOnline  qq:" + qq);

        // Checks for the QQ package first; if it is absent, only a toast is shown and no intent is
        // fired.
        if (isQQAvailable(mActivity)) {
            session(qq);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface//官方q群打开群界面，qq群号和key
    public void qqZone(String zone, String key) {
        L.e("qqZone  zone:" + zone + "----key" + key);

        // zone is only logged; the group is opened from key alone.
        if (isQQAvailable(mActivity)) {
            joinQQGroup(key);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface//客服电话打开拨号界面，打开拨号界面，并传入电话号码
    public void telCall(String phone) {
        L.e("telCall  phone:" + phone);

        // Uses ACTION_DIAL, which only pre-fills the dialer, so no call-phone permission is
        // needed.
        dial(mActivity, phone);

    }

    @JavascriptInterface//原生调用支付宝支付(适用于浮窗h5)
    public void buoyAlipay(String json) {
        L.e("buoyAlipay");
        L.e("json:" + json);
        // Same routing as aliPay, but with no callback gate. "cancel" and other states do nothing
        // and leave the page open, and only a parse failure reports and finishes with
        // resultCode_pay.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    if ("ok".equals(state) && null != data) {
                        String payUrl = data.optString("pay_url", "");
                        if (payUrl.equals("")) {
                            L.e("No pay_url alipay");
                            doAliPay(data);
                        } else {
                            L.e("huifu alipay : " + payUrl);
                            openBrowser(payUrl);
                        }

                    } else if ("cancel".equals(state)) {

                    } else {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");
                    }
                    exitH5Activity(json, H5WebActivity.resultCode_pay);
                }

            }
        });
    }

    @JavascriptInterface//原生调用微信支付(适用于浮窗h5)
    public void buoyWxPay(String json) {
        L.e("buoyWxPay");
        L.e("json:" + json);
        // Only "ok" with a data object acts. Every other state, and any parse error, is silent and
        // leaves the page open.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    if ("ok".equals(state) && null != data) {
                        wechatPay(data);
                    } else {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 支付宝h5
     *
     * @param pay_url
     */
    @JavascriptInterface
    public void openBrowser(String pay_url) {
        // In a cloud game the URL is forwarded as a cloud message instead of being opened on this
        // device. aliPay and buoyAlipay also call this method directly.
        if (CloudSdkHelper.isCloudGame) {
            CloudSdkHelper.sendCloudMessage(pay_url);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the external viewer open in its own task instead of on top of this
            // Activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(pay_url);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 设置回调结果并关闭当前页面
     */
    private void exitH5Activity(String json, int payWay) {
        // setResult must come before finish() for the result code and "callback_data" to reach the
        // caller's onActivityResult. payWay is used as the result code, whatever flow it came
        // from.
        Intent intent = new Intent();
        intent.putExtra("callback_data", json);
        mActivity.setResult(payWay, intent);
        mActivity.finish();
    }

    /**
     * toast
     *
     * @param content
     */

    @JavascriptInterface
    public void toast(String content) {

        // If there is no Activity, the message is logged and no toast is shown.
        if (mActivity != null) {
            Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "Toast failed , because mActivity is null!");
        }
    }


    /**
     * 退出登录账号
     */
    @JavascriptInterface
    public void logout() {
        Log.e("LOGOUT", "xxxxLogOut");
        // Username and token are cleared before onUserLogout fires, so the model is already empty
        // during the callback. The page then finishes with result code 1 and an empty
        // "callback_data".
        SY277Callback callback = SY277SDK.getInstance().getCallback();
        SY277Model.getInstance().setUsername(null);
        SY277Model.getInstance().setToken(null);
        if (callback != null) {
            callback.onUserLogout();
        }
        exitH5Activity("", 1);

    }

    /**
     * 用系统浏览器打开页面
     */
    @JavascriptInterface
    public void loadUrl(String url) {
        L.e("---JSInterFace---loadUrl : " + url);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, because that
        // context has no task of its own.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.getApplicationContext().startActivity(intent);
    }


    /**
     * 打开本地webActivity加载页面
     */
    @JavascriptInterface
    public void loadLocalUrl(String url, int isShowHeader) {
        L.e("---JSInterFace---loadUrl : " + url);
        // isShowHeader is passed through unchanged to HomeWebActivity.
        HomeWebActivity.goToWebActivity(mActivity, url, isShowHeader);
    }

    /**
     * 获取设备唯一ID
     */
    @JavascriptInterface
    public String getDeviceIdA() {
        return DeviceHelper.getDeviceId();
    }


    @JavascriptInterface
    public int isAppInstall() {
        // Returns 1 as soon as any configured package is installed. The list comes from
        // getAppPackages and is iterated without a null check.
        ArrayList<String> list = SDKModel.getInstance().getSDKInfo().getAppPackages();
        for (String packageName : list) {
            if (AppsUtils.isInstallApp(mActivity, packageName)) {
                return 1;
            }
        }
        return 0;
    }

    @JavascriptInterface
    public void openApp(String json) {
        // Reads from getApp_package_list, a different getter from the one isAppInstall uses. The
        // first installed package in list order receives the page's JSON.
        List<String> appPackageList = SDKModel.getInstance().getSDKInfo().getApp_package_list();
        String appName = SDKModel.getInstance().getSDKInfo().getApp_name();
        String appIcon = SDKModel.getInstance().getSDKInfo().getApp_icon();
        String appDownloadUrl = SDKModel.getInstance().getSDKInfo().getApp_url();
        L.e("---JSInterFace---openApp-JSON : " + json);
        if (appPackageList != null) {
            for (String appPackage : appPackageList) {
                if (AppsUtils.isInstallApp(mActivity, appPackage)) {
                    Log.e("277sy", "installed");
                    AppsUtils.toApp(mActivity, json, appPackage);
                    return;
                }
            }
        }
        // Reached when the list is null or none of its packages is installed, and offers the
        // configured app's download.
        String title = "您未安装APP，无法正常启动。请先下载安装";

        showDownloadApp(title, appName, appIcon, appDownloadUrl);
    }

    /**
     * Layout and view ids are resolved by name at runtime through MResource, so they must exist in
     * the host app's packaged resources. The dialog is 320dp wide and cannot be cancelled by back
     * or by touching outside, so only its two buttons close it.
     */
    private void showDownloadApp(String tipMessage, String fileName, String icon, String url) {
        CommonDialog dialog = new CommonDialog(mActivity,
                LayoutInflater.from(mActivity).inflate(MResource.getResourceId(mActivity, "layout", "yqsdk_dialog_no_app"), null),
                DisplayUtil.dip2px(mActivity, 320), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView mTvTipsMessage = dialog.findViewById(MResource.getResourceId(mActivity, "id", "tv_tips_message"));

        // The message view is optional in the layout; the two buttons below are looked up without
        // a null check.
        if (mTvTipsMessage != null) {
            mTvTipsMessage.setText("         " + tipMessage);
        }

        dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnCancel")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        // Dismisses first, then starts the download with the name, icon and URL this dialog was
        // opened with.
        dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnDownload")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Log.e("OPENAPP", fileName + "---" + icon + "---" + url);
                        download(fileName, icon, url);
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @JavascriptInterface
    public void download(String fileName, String icon, String url) {
        // The arguments are reordered for fileDownload as url, fileName, icon.
        SY277SDK.getInstance().fileDownload(mActivity, url, fileName, icon);
    }

    @JavascriptInterface
    public int isFloatShow() {
        return SY277SDK.getInstance().isFloatShow();
    }

    @JavascriptInterface
    public void onEventRegister(String method) {

    }

    @JavascriptInterface
    public void onEventPurchase(double amount) {

    }

    /**
     * 用户注册事件
     */
    @JavascriptInterface
    public void registerSuccess() {
        L.d("registerSuccess");
    }

    //微信支付
    public void wechatPay(JSONObject jsonObject) {

        // The order of checks matters: a missing WeChat app stops everything with a toast, even
        // when the plug-in is installed. Next the plug-in is checked against its minimum version,
        // and if it is absent or too old the plug-in download dialog is shown. A null parse result
        // does nothing.
        WechatPay wechatPay = WechatPay.parse(jsonObject);

        if (!isWeixinAvailable(mActivity)) {
            Toast.makeText(mActivity, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (wechatPay != null) {
            // Passes the plug-in package, the order number and wx_url to startPay; the plug-in's
            // version code comes from the order data.
            if (isAppAvailable(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getWxPlugInVersionCode())) {
                Sy277WeChatMethod.getMethod().startPay(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getOut_trade_no(), wechatPay.getWx_url());
            } else {
                showDownloadApp("检测您未安装最新版微信支付安全插件，请先下载！", wechatPay.getWx_plug_name(),
                        wechatPay.getWx_plug_icon(), wechatPay.getWx_plug_url());
            }
        }
    }

    /**
     * 检测手机是否安装微信
     *
     * @param ctx context
     * @return 是否安装微信
     */
    public boolean isWeixinAvailable(Context ctx) {
        return isAppAvailable(ctx, "com.tencent.mm");
    }

    public boolean isQQAvailable(Context ctx) {
        return isAppAvailable(ctx, "com.tencent.mobileqq");
    }

    /**
     * Scans every installed package and requires an exact package-name match.
     */
    public boolean isAppAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo packageInfo = pinfo.get(i);
                String pn = packageInfo.packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 插件软件是否存在，和版本不低于目标版本
     *
     * @param context
     * @param packageName
     * @param targetVersionCode
     * @return
     */
    public boolean isAppAvailable(Context context, String packageName, int targetVersionCode) {
        // True only when the package is found and its versionCode is at least the target; for
        // example, target 10 with installed 9 gives false and installed 10 gives true. A missing
        // package gives false, and the scan stops at the first match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        boolean isAvailable = false;
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo packageInfo = pinfo.get(i);
                String pn = packageInfo.packageName;
                int versionCode = packageInfo.versionCode;
                if (pn.equals(packageName)) {
                    Log.e(TAG, "packageName = " + packageName);
                    Log.i(TAG, "本地包versionCode = " + versionCode);
                    Log.i(TAG, "线上包versionCode = " + targetVersionCode);
                    isAvailable = targetVersionCode <= versionCode;
                    break;
                }
            }
        }

        return isAvailable;
    }


    public void initFloatView(Activity activity) {
        L.e("initFloatView start");

        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        if (sdkInfoBean == null) return;
        if (!sdkInfoBean.is_show_buoy()) return;


        L.e("initFloatView end");
    }

    /**
     * Showing the loading dialog is wrapped in try, so a failure to show it does not stop the
     * payment. The Alipay result is posted back to mHandler.
     */
    public void doAliPay(JSONObject jsonObject) {
        try {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.show("正在跳转支付宝...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AliPayBean aliPayBean = AliPayBean.parse(jsonObject);
        // Only "v1" and "v2" trigger a payment; any other version starts nothing and no result
        // reaches mHandler.
        if ("v1".equals(aliPayBean.getVersion())) {
            AliPayInstance.getInstance(mActivity).pay(aliPayBean.getPay_str(), mHandler);
        } else if ("v2".equals(aliPayBean.getVersion())) {
            AliPayInstance.getInstance(mActivity).payV2(aliPayBean.getPay_str(), mHandler);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, which is
     * where Alipay results are delivered. The dialog is dismissed before the result is handled,
     * and any exception is swallowed so a bad result cannot escape handleMessage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                    loadingAlertDialog.dismiss();
                }
                handlerAlipay(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void handlerAlipay(Message msg) {
        String json;
        switch (msg.what) {
            // Both result flags share one path; msg.obj may arrive as a String or a Map, and only
            // resultStatus is read from either.
            case AliPayInstance.SDK_PAY_FLAG_V1:
            case AliPayInstance.SDK_PAY_FLAG_V2:
                String resultStatus = "";
                if (msg.obj instanceof String) {
                    Result resultObj = new Result((String) msg.obj);
                    resultStatus = resultObj.resultStatus;
                } else if (msg.obj instanceof Map) {
                    Result resultObj = new Result((Map) msg.obj);
                    resultStatus = resultObj.resultStatus;
                }

                // Only "9000" finishes the page. With a callback registered, it reports success
                // and exits with resultCode_pay and {"data":"","msg":"支付成功","state":"1"}. TreeMap
                // orders the keys, which is why "data" comes first.
                if (TextUtils.equals(resultStatus, "9000")) {

                    TreeMap<String, String> treeMap = new TreeMap<>();
                    treeMap.put("state", "1");
                    treeMap.put("msg", "支付成功");
                    treeMap.put("data", "");
                    json = map2Json(treeMap);

                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(true, "支付成功");
                        doCallback(json, H5WebActivity.resultCode_pay);
                    }
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {

                        Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // The code treats "6001" as a cancel: it reports "pay cancel", but the
                        // page stays open and no result is set.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            TreeMap<String, String> treeMap = new TreeMap<>();
                            treeMap.put("state", "1099");
                            treeMap.put("msg", "取消支付");
                            treeMap.put("data", "");
                            json = map2Json(treeMap);

                            SY277Callback callback = SY277SDK.getInstance().getCallback();
                            if (callback != null) {
                                callback.onPay(false, "pay cancel");
                            }

                        } else {
                            TreeMap<String, String> treeMap = new TreeMap<>();
                            treeMap.put("state", "-1");
                            treeMap.put("msg", "支付失败");
                            treeMap.put("data", "");
                            json = map2Json(treeMap);

                            // Every other status is reported as failure with the raw status
                            // appended to the message; the page stays open here too.
                            SY277Callback callback = SY277SDK.getInstance().getCallback();
                            if (callback != null) {
                                callback.onPay(false, "支付失败\nresultStatus=" + resultStatus);
                            }

                        }

                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Concatenates each entry as a quoted string pair and then trims the trailing comma. Keys come
     * out in the map's iteration order, alphabetical for a TreeMap.
     */
    private String map2Json(Map<String, String> treeMap) {
        String json = "";
        json += "{";
        for (String s : treeMap.keySet()) {
            String value = treeMap.get(s);
            json += "\"" + s + "\":\"" + value + "\",";
        }
        json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }


    private void doCallback(String json, int payWay) {
        exitH5Activity(json, payWay);
    }


    /**
     * The QQ number is appended as the uin parameter. Any failure to start the chat, not only a
     * missing handler, shows the same toast.
     */
    private void session(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * key is appended as the final value of the already-encoded inner URL. A failed start shows a
     * toast instead of throwing.
     */
    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    private void call(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    public void dial(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Lets callers close the Alipay loading dialog from outside; any exception from dismiss is
     * swallowed.
     */
    public void dismiss() {
        try {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 授权登录
     */
    @JavascriptInterface
    public void onAppAuthorizedLogin() {
        SySDKAuthHelper.get().doRequestAuth(mActivity);
    }

    /**
     * Returns a boolean, unlike the other capability checks here, which return 1 or 0 ints.
     */
    @JavascriptInterface
    public boolean isCanAuthorizedLogin() {
        return SySDKAuthHelper.get().isCanAuth();
    }

    @JavascriptInterface
    public String authorizedAccounts() {
        // Returns the accounts string from SySDKAuthHelper to the page as is.
        return SySDKAuthHelper.get().getAccounts();
    }
}
