/*
 * Keeps the game's SY277Callback and performs the init request. initSDKApi posts appid, gameid and
 * tgid; a reply with state "ok" and a data object is stored as the SDK info, marks the model
 * initialised and runs CacheManager's app init. After that checkInit reports true, which login,
 * pay and the trial page in SY277SDK require. Every outcome, including network failure or bad
 * JSON, ends in one onInit call on the UI thread.
 */
package com.sy277.sdk.core;

import android.text.TextUtils;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.callback.StringCallback;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the game's callback and sends the init request.
 */
public class HttpCore extends Lifecycle {

    /**
     * Set through registerCallback and possibly null, so each use checks it first.
     */
    protected SY277Callback callback;

    public SY277Callback getCallback() {
        return callback;
    }

    protected boolean checkInit() {
        return SDKModel.getInstance().isInit();
    }

    /**
     * Posts the app's ids to Constant.INIT; an ok reply is stored as the SDK info, then the cached
     * login is restored and the callback is told on the UI thread.
     */
    protected void initSDKApi() {
        final SDKModel model = SDKModel.getInstance();
        // the app's key is the key the SDK signs its data with
        model.setSignKey(model.appKey);

        // A TreeMap keeps the posted fields in key order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appid", model.appID);
        map.put("gameid", model.gameID);
        map.put("tgid", model.channel);

        OkHttpHelper.getInstance().doPost(Constant.INIT, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                String msg;
                // An empty or null body is how the request callback reports a failed request.
                if (TextUtils.isEmpty(result)) {
                    msg = "初始化失败：网络请求失败";
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        msg = object.optString("msg");
                        // Both conditions are needed: {"state":"ok","data":{}} succeeds, while
                        // {"state":"ok"} without data fails and keeps the server's msg, or the
                        // generic failure text if msg is empty.
                        if ("ok".equals(object.optString("state")) && object.optJSONObject("data") != null) {
                            model.setSDKInfo(result);
                            model.setIsInit(true);
                            // Runs after setSDKInfo, because getSDKInfo must already return the
                            // parsed reply.
                            model.setSdkPlatformTag(model.getSDKInfo().getUser_share());
                            CacheManager.getInstance().doAppInit();
                            ok = true;
                        } else if (TextUtils.isEmpty(msg)) {
                            msg = "初始化失败";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = "初始化失败：数据解析错误";
                    }
                }
                L.d("init : " + ok + " , " + msg);
                // Final copies so the UI-thread Runnable can capture the outcome.
                final boolean isSuccess = ok;
                final String message = msg;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the Runnable runs, so one registered after the
                        // request was sent is still told.
                        if (getCallback() != null) {
                            getCallback().onInit(isSuccess, message);
                        }
                    }
                });
            }
        });
    }
}
