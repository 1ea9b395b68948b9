/*
 * Keeps one process-wide instance holding the SDK's shared state: the parsed SDKInfoBean and
 * SDKUserInfoBean, keys, token, game and channel identifiers, the emulator flag and real-name play
 * limits. The two setters that take response text parse a JSON envelope and replace the stored
 * bean only when its state is "ok". A failed or malformed response therefore keeps the previous
 * value. clearSDKInfo drops both beans and the init flag together, and SDKInfoBean reads the
 * emulator flag back from here when building login URLs.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.db.UserToken;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKModel {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile SDKModel instance;
    private volatile SDKInfoBean sdkInfoBean;
    private volatile SDKUserInfoBean userInfoBean;
    /**
     * Static, so the flag belongs to the class even though it is read and written through instance
     * methods.
     */
    private static boolean isInit = false;
    private String sdkPlatformTag;
    private String sdkVersion;
    public String desKey;
    public String signKey;
    public UserToken ut;
    public String appID;
    public String appKey;
    public String gameID;
    public String channel;
    /**
     * Copy of the channel taken at construction; it keeps that value even if the public channel
     * field is reassigned later.
     */
    public String oldChannel;
    public String pf;
    private boolean isEmulator = false;

    public int idCardType = 0;//实名类型
    /**
     * 60 * 90 = 5400 by default, until setIdInfo replaces it.
     */
    public int maxTime = 60 * 90;//实名最大游戏时间
    public int onlineTime = 0;//游戏时间
    public String description = "";//实名时间提示1
    public String description2 = "";//实名时间提示2
    public int startTime = 0;//实名禁玩开始时间
    public int endTime = 0;//实名禁玩结束时间

    private SDKModel() {
        channel = "ea0000002";
        pf = "277sy";
        oldChannel = channel;
    }


    public static SDKModel getInstance() {
        if (instance == null) {
            synchronized (SDKModel.class) {
                if (instance == null) {
                    instance = new SDKModel();
                }
            }
        }
        return instance;
    }

    public synchronized SDKInfoBean getSDKInfo() {
        return sdkInfoBean;
    }

    /**
     * The response must carry a "state" string and, when that is "ok", a "data" object. Either one
     * missing throws a JSONException, which is printed and leaves the stored bean unchanged. Any
     * state other than "ok" also keeps the previous bean.
     */
    public void setSDKInfo(String backString) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(backString);
            String state = jsonObject.getString("state");
            if ("ok".equals(state)) {
                JSONObject returnData = jsonObject.getJSONObject("data");
                sdkInfoBean = SDKInfoBean.parse(returnData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setIsInit(boolean b) {
        isInit = b;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Unlike setSDKInfo, this uses opt lookups, so a missing state just skips the update, and a
     * missing data object passes null to SDKUserInfoBean.parse. Only text that is not a JSON
     * object reaches the catch.
     */
    public void setUserInfo(String backString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(backString);
            String state = jsonObject.optString("state");
            if ("ok".equals(state)) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SDKUserInfoBean getUserInfo() {
        return userInfoBean;
    }

    public String getSdkPlatformTag() {
        // Falls back to a fixed default when the tag is null or empty.
        return TextUtils.isEmpty(sdkPlatformTag)?"quanquan":sdkPlatformTag;
    }

    public void setSdkPlatformTag(String sdkPlatform) {
        this.sdkPlatformTag = sdkPlatform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDesKey() {
        return desKey;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Resets the init flag along with both beans, so getSDKInfo and getUserInfo return null until
     * new responses are set.
     */
    public void clearSDKInfo() {
        isInit = false;
        this.sdkInfoBean = null;
        this.userInfoBean = null;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setEmulator(boolean emulator) {
        isEmulator = emulator;
    }

    /**
     * Replaces all seven real-name fields in one call, with no partial update.
     */
    public void setIdInfo(int idCardType, int maxTime, int onlineTime, String description, String description2, int startTime, int endTime) {
        this.idCardType = idCardType;
        this.maxTime = maxTime;
        this.onlineTime = onlineTime;
        this.description = description;
        this.description2 = description2;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setUt(UserToken ut){
        this.ut = ut;
    }
}
