/*
 * Holds the startup configuration the server returns for a game and turns it into URLs and flags
 * for the rest of the SDK. The static parse method reads a JSON data object into a new bean and
 * applies defaults for missing keys. A nested url_arr object can override the top-level login, pay
 * and buoy addresses, and two nested plugin objects are read into TouTiaoPlug and UmengPlug. Many
 * getters derive values rather than return fields: URL getters prefix relative paths with
 * Constant.REQUEST_URL or add query parameters to absolute ones, and plugin getters hide plugins
 * whose status is 0. The login URL getters also read the emulator flag from the SDKModel
 * singleton.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.Core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// sdk启动的一些信息
public class SDKInfoBean {
    private String gameid;
    private String gamename;
    private String login_url;
    private String pay_url;
    private String buoy_url;
    private String close_url;
    private String usercenter_url;

    private String quick_speed;

    /**
     * Set only when the server sends request_url as a single value; when it sends an array, parse
     * fills requestUrlList instead and leaves this null.
     */
    private String request_url;//请求地址

    /**
     * True only when the server's is_show_buoy value reads as the string "1"; anything else,
     * including a missing key, gives false.
     */
    private boolean is_show_buoy;//是否显示浮游球
    private int buoy_icon_remote;//浮游球
    private String buoy_icon_left;
    private String buoy_icon_right;
    private String buoy_iocn;

    private String buoy_icon_top;
    private String buoy_icon_bottom;

    private String app_url;//角标网址
    private String app_name;//角标名称
    private String app_icon;//角标图标
    /**
     * Stays null unless the response carries app_package_list as a JSON array; see parse.
     */
    private List<String> app_package_list;//角标包名数组

    private String time;//当次服务器返回时间戳
    private String andsversion;//	最新的版本号
    private int andsvscode;//	最新的版本号代码
    private String down_url;//更新URL
    private String is_show_banner;//是否显示广告
    private String is_show_help;//否显示帮助中心

    /**
     * Raw text of a JSON array, not a list; getAppPackages parses it again on each call.
     */
    private String andspackagename;//安卓分包包名数组
    private String appid;//appid
    private String user_share;//用户数据来源渠道
    /**
     * 0 unless the server sends is_trial; the constructor and parse both default it to 0.
     */
    private int isTrial;//是否支持试玩
    private String trialUrl;//试玩url
    private String trial_icon;//试玩提示图标
    private TouTiaoPlug toutiao_plug;//头条sdk插件
    private UmengPlug umeng_plug;//友盟sdk插件

    /**
     * Filled only when request_url arrives as a JSON array; otherwise it stays null and
     * request_url holds the single address.
     */
    private List<String> requestUrlList;//请求数组

    public List<String> getRequestUrlList() {
        return requestUrlList;
    }

    public void setRequestUrlList(List<String> requestUrlList) {
        this.requestUrlList = requestUrlList;
    }

    /**
     * These defaults mean a bean that was never parsed reports no trial and an empty trial URL
     * instead of null.
     */
    public SDKInfoBean() {
        isTrial = 0;
        trialUrl = "";
    }

    public String getAndspackagename() {
        return andspackagename;
    }

    public void setAndspackagename(String andspackagename) {
        this.andspackagename = andspackagename;
    }

    /**
     * Parses the stored package-name text as a JSON array on every call and returns a new list. A
     * JSONException is printed and the entries read before it are kept. Text that is not an array,
     * such as the empty string parse stores for a missing key, therefore yields an empty list.
     */
    public ArrayList<String> getAppPackages() {
        String andsPackageName = getAndspackagename();
        ArrayList<String> packages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(andsPackageName);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                packages.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Never returns null: an unset appid comes back as the empty string.
     */
    public String getAppid() {
        return appid == null ? "" : appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUser_share() {
        // Falls back to a fixed default both when the value is null and when it is empty, which is
        // what parse stores for a missing key.
        return TextUtils.isEmpty(user_share) ? "quanquan" : user_share;
    }

    public void setUser_share(String user_share) {
        this.user_share = user_share;
    }

    /**
     * Plugin settings read from the toutiao_plug object; status 0 means off and 1 means on, per
     * the field comment.
     */
    public static class TouTiaoPlug {
        // 0:未开启  1:已开启
        private int status;

        // app_id
        private int toutiao_app_id;
        // app名称
        private String toutiao_app_name;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToutiao_app_id(int toutiao_app_id) {
            this.toutiao_app_id = toutiao_app_id;
        }

        public void setToutiao_app_name(String toutiao_app_name) {
            this.toutiao_app_name = toutiao_app_name;
        }

        public int getToutiao_app_id() {
            return toutiao_app_id;
        }

        public String getToutiao_app_name() {
            return toutiao_app_name;
        }
    }

    /**
     * Plugin settings read from the umeng_plug object; status has the same 0/1 meaning as in
     * TouTiaoPlug.
     */
    public static class UmengPlug {
        // 0:未开启  1:已开启
        private int status;

        // uMeng Key
        private String uMengAppKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getuMengAppKey() {
            return uMengAppKey;
        }

        public void setuMengAppKey(String uMengAppKey) {
            this.uMengAppKey = uMengAppKey;
        }
    }

    public void setTouTiaoPlug(TouTiaoPlug extraPlug) {
        this.toutiao_plug = extraPlug;
    }

    public void setUmengPlug(UmengPlug umengPlug) {
        this.umeng_plug = umengPlug;
    }

    //获取setToutiaoPlug实体类
    public TouTiaoPlug getTouTiaoPlug() {
        // A plugin whose status is 0 is reported as absent, so callers get null both when the
        // server sent no toutiao_plug and when it sent one switched off. A missing toutiao_status
        // key parses as 0 and also ends here.
        if (toutiao_plug != null && toutiao_plug.getStatus() == 0) {
            return null;
        }
        return toutiao_plug;
    }

    //获取setUmengPlug实体类
    public UmengPlug getUmengPlug() {
        // Same rule as getTouTiaoPlug: status 0, including a missing umeng_status, returns null.
        if (umeng_plug != null && umeng_plug.getStatus() == 0) {
            return null;
        }
        return umeng_plug;
    }

    /**
     * Builds a bean from the data object; a null object gives a bean holding only the constructor
     * defaults. Keys read with optString become the empty string when missing, and optInt keys
     * become 0. After a non-null parse the URL fields are therefore non-null, which the URL
     * getters rely on.
     */
    public static SDKInfoBean parse(JSONObject json) {
        SDKInfoBean bean = new SDKInfoBean();
        if (json == null) return bean;

        bean.setIsTrial(json.optInt("is_trial", 0));
        bean.setTrialUrl(json.optString("trial_url", ""));
        bean.setTrial_icon(json.optString("trial_icon", ""));
        bean.setGameid(json.optString("gameid"));
        bean.setGamename(json.optString("gamename"));

        bean.setLogin_url(json.optString("login_url"));
        bean.setPay_url(json.optString("pay_url"));
        bean.setClose_url(json.optString("close_url"));
        bean.setBuoy_url(json.optString("buoy_url"));
        bean.setUsercenter_url(json.optString("usercenter_url"));

        bean.setIs_show_buoy("1".equals(json.optString("is_show_buoy")));
        bean.setBuoy_icon_remote(json.optInt("buoy_icon_remote"));
        bean.setBuoy_icon_left(json.optString("buoy_icon_left"));
        bean.setBuoy_icon_right(json.optString("buoy_icon_right"));

        bean.setBuoy_icon_top(json.optString("buoy_icon_top"));
        bean.setBuoy_icon_bottom(json.optString("buoy_icon_bottom"));
        bean.setBuoy_iocn(json.optString("buoy_iocn"));

        bean.setTime(json.optString("time"));
        bean.setAndsversion(json.optString("andsversion"));
        bean.setAndsvscode(json.optInt("andsvscode"));
        bean.setDown_url(json.optString("down_url"));

        bean.setIs_show_banner(json.optString("is_show_banner"));
        bean.setIs_show_help(json.optString("is_show_help"));
        bean.setAndspackagename(json.optString("andspackagename"));
        bean.setApp_name(json.optString("app_name"));
        bean.setApp_icon(json.optString("app_icon"));
        bean.setApp_url(json.optString("app_url"));

        /**获取二级解析的地址*/
        JSONObject urlObj = json.optJSONObject("url_arr");
        // Each non-empty address in url_arr replaces the matching top-level one read above, so
        // this block must run after those setters. An empty or missing entry keeps the top-level
        // value.
        if (urlObj != null) {
            String loginUrl = urlObj.optString("login_url");
            if (!TextUtils.isEmpty(loginUrl)) {
                bean.setLogin_url(loginUrl);
            }
            String payUrl = urlObj.optString("pay_url");
            if (!TextUtils.isEmpty(payUrl)) {
                bean.setPay_url(payUrl);
            }
            String buoyUrl = urlObj.optString("buoy_url");
            if (!TextUtils.isEmpty(buoyUrl)) {
                bean.setBuoy_url(buoyUrl);
            }
        }

        List<String> app_package_list;
        // The list stays null unless the server sends an array (a missing key or another value
        // sets none). Entries that are not strings fail the cast, are skipped, and the loop continues.
        if (json.optJSONArray("app_package_list") != null) {
            JSONArray app_array = json.optJSONArray("app_package_list");
            app_package_list = new ArrayList<>();
            for (int j = 0; j < app_array.length(); j++) {
                try {
                    app_package_list.add((String) app_array.get(j));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.setApp_package_list(app_package_list);
        }

        //请求地址：数组或单个地址
        JSONArray request_url_array = json.optJSONArray("request_url");
        // The whole loop sits inside one try, unlike app_package_list above, so the first
        // non-string entry ends reading and only the entries before it are kept. For example ["a",
        // 5, "b"] gives ["a"] here, while the same array under app_package_list gives ["a", "b"].
        // The list is stored even if it ends up empty.
        if (request_url_array != null) {
            List<String> requestUrlList = new ArrayList<>();
            try {
                for (int k = 0; k < request_url_array.length(); k++) {
                    String u = (String) request_url_array.get(k);
                    requestUrlList.add(u);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setRequestUrlList(requestUrlList);
        } else {
            // With no array, the single address is stored; a missing key stores the empty string
            // and requestUrlList stays null.
            bean.setRequest_url(json.optString("request_url"));
        }

        // Both plugins share one try, so a toutiao_plug value that is present but not an object
        // throws here, and umeng_plug is then not read either. appid and user_share below are
        // still set because the exception is caught before them. isNull is true for a missing key
        // or a JSON null, and either case leaves that plugin field null.
        try {
            if (!json.isNull("toutiao_plug")) {
                JSONObject toutiaoPlug = json.getJSONObject("toutiao_plug");
                TouTiaoPlug extraPlug = parseTouTiaoPlug(toutiaoPlug);
                bean.setTouTiaoPlug(extraPlug);
            }

            if (!json.isNull("umeng_plug")) {
                JSONObject umengPlug = json.getJSONObject("umeng_plug");
                UmengPlug umengPlugBean = parseUmengPlug(umengPlug);
                bean.setUmengPlug(umengPlugBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bean.setAppid(json.optString("appid"));
        bean.setUser_share(json.optString("user_share"));
        return bean;
    }

    /**
     * Maps the plugin object's toutiao_ prefixed keys. A missing numeric key becomes 0, so a
     * missing toutiao_status makes getTouTiaoPlug return null.
     */
    private static TouTiaoPlug parseTouTiaoPlug(JSONObject json) {
        TouTiaoPlug bean = new TouTiaoPlug();
        if (json == null) return bean;

        bean.setStatus(json.optInt("toutiao_status"));
        bean.setToutiao_app_id(json.optInt("toutiao_app_id"));
        bean.setToutiao_app_name(json.optString("toutiao_app_name"));

        return bean;
    }

    /**
     * Reads umeng_status and umeng_appkey; a missing status becomes 0 and so disables the plugin
     * in getUmengPlug.
     */
    private static UmengPlug parseUmengPlug(JSONObject json) {
        UmengPlug bean = new UmengPlug();
        if (json == null) return bean;

        bean.setStatus(json.optInt("umeng_status"));
        bean.setuMengAppKey(json.optString("umeng_appkey"));

        return bean;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public List<String> getApp_package_list() {
        return app_package_list;
    }

    public void setApp_package_list(List<String> app_package_list) {
        this.app_package_list = app_package_list;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    /**
     * Always prefixes Constant.REQUEST_URL, with no check for an absolute address, unlike the
     * login, pay and buoy getters.
     */
    public String getClose_url() {
        return Constant.REQUEST_URL + close_url;
    }

    public void setClose_url(String close_url) {
        this.close_url = close_url;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getLogin_url() {
        if (login_url.startsWith("http")) {
            return login_url + "&isEmulator=" +
                    (SDKModel.getInstance().isEmulator() ? "1" : "0") +
                    "&generation=" + Core.GENERATION;
        } else {
            return Constant.REQUEST_URL + login_url + "&isEmulator=" +
                    (SDKModel.getInstance().isEmulator() ? "1" : "0");
        }
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getPay_url() {
        if (pay_url.startsWith("http")) {
            if (pay_url.contains("?")) {
                return pay_url + "&generation=" + Core.GENERATION;
            } else {
                return pay_url + "?generation=" + Core.GENERATION;
            }
        }
        return Constant.REQUEST_URL + pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public boolean is_show_buoy() {
        return is_show_buoy;
    }

    public void setIs_show_buoy(boolean is_show_buoy) {
        this.is_show_buoy = is_show_buoy;
    }

    /**
     * Same rule as getPay_url: absolute addresses get the generation parameter after "?" or "&",
     * and relative ones get only the Constant.REQUEST_URL prefix.
     */
    public String getBuoy_url() {
        if (buoy_url.startsWith("http")) {
            if (buoy_url.contains("?")) {
                return buoy_url + "&generation=" + Core.GENERATION;
            } else {
                return buoy_url + "?generation=" + Core.GENERATION;
            }
        }
        return Constant.REQUEST_URL + buoy_url;
    }

    public void setBuoy_url(String buoy_url) {
        this.buoy_url = buoy_url;
    }

    public String getBuoy_icon_left() {
        return buoy_icon_left;
    }

    public void setBuoy_icon_left(String buoy_icon_left) {
        this.buoy_icon_left = buoy_icon_left;
    }

    public int getBuoy_icon_remote() {
        return buoy_icon_remote;
    }

    public void setBuoy_icon_remote(int buoy_icon_remote) {
        this.buoy_icon_remote = buoy_icon_remote;
    }

    public String getBuoy_icon_right() {
        return buoy_icon_right;
    }

    public void setBuoy_icon_right(String buoy_icon_right) {
        this.buoy_icon_right = buoy_icon_right;
    }

    public String getBuoy_iocn() {
        return buoy_iocn;
    }

    public void setBuoy_iocn(String buoy_iocn) {
        this.buoy_iocn = buoy_iocn;
    }

    public String getBuoy_icon_top() {
        return buoy_icon_top;
    }

    public void setBuoy_icon_top(String buoy_icon_top) {
        this.buoy_icon_top = buoy_icon_top;
    }

    public String getBuoy_icon_bottom() {
        return buoy_icon_bottom;
    }

    public void setBuoy_icon_bottom(String buoy_icon_bottom) {
        this.buoy_icon_bottom = buoy_icon_bottom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAndsversion() {
        return andsversion;
    }

    public void setAndsversion(String andsversion) {
        this.andsversion = andsversion;
    }

    public int getAndsvscode() {
        return andsvscode;
    }

    public void setAndsvscode(int andsvscode) {
        this.andsvscode = andsvscode;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getIs_show_banner() {
        return is_show_banner;
    }

    public void setIs_show_banner(String is_show_banner) {
        this.is_show_banner = is_show_banner;
    }

    public String getIs_show_help() {
        return is_show_help;
    }

    public void setIs_show_help(String is_show_help) {
        this.is_show_help = is_show_help;
    }

    /**
     * Like getClose_url, always prefixed with Constant.REQUEST_URL.
     */
    public String getUsercenter_url() {
        return Constant.REQUEST_URL + usercenter_url;
    }

    public void setUsercenter_url(String usercenter_url) {
        this.usercenter_url = usercenter_url;
    }

    public String getQuick_speed() {
        return quick_speed;
    }

    public void setQuick_speed(String quick_speed) {
        this.quick_speed = quick_speed;
    }

    /**
     * Variant of getLogin_url that appends the caller's param after "&" and leaves out the
     * emulator flag. Absolute addresses also get the generation value before param, while relative
     * ones do not. param is appended exactly as given, without encoding.
     */
    public String getCloudGameLoginUrl(String param) {
        if (login_url.startsWith("http")) {
            return login_url + "&generation=" + Core.GENERATION + "&" + param;
        } else {
            return Constant.REQUEST_URL + login_url + "&" + param;
        }
    }

    public int getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public String getTrialUrl() {
        return trialUrl;
    }

    public void setTrialUrl(String trialUrl) {
        this.trialUrl = trialUrl;
    }

    public String getTrial_icon() {
        return trial_icon;
    }

    public void setTrial_icon(String trial_icon) {
        this.trial_icon = trial_icon;
    }
}
