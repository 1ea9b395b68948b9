/*
 * Maps the page's WeChat pay JSON into seven fields: the order number and pay address, then the
 * plug-in's package name, version code, name, icon and url. The getters return them unchanged.
 * Missing string keys read as "" and a missing version code reads as 0.
 */
package com.sy277.sdk.pay.wechat;

import org.json.JSONObject;

/**
 * 页面下发的微信支付数据：订单号、支付地址和微信支付插件的信息
 */
public class WechatPay {

    private String out_trade_no;
    private String wx_url;
    private String wxPlugInPackageName;
    private int wxPlugInVersionCode;
    private String wx_plug_name;
    private String wx_plug_icon;
    private String wx_plug_url;

    public static WechatPay parse(JSONObject jsonObject) {
        // A null object yields null rather than an empty bean, so callers must check the result
        // before using it.
        if (jsonObject == null) return null;
        WechatPay bean = new WechatPay();
        bean.out_trade_no = jsonObject.optString("out_trade_no");
        bean.wx_url = jsonObject.optString("wx_url");
        // The JSON keys differ from the field names here: wx_plug_package_name and
        // wx_plug_version_code fill the camel-case fields.
        bean.wxPlugInPackageName = jsonObject.optString("wx_plug_package_name");
        // optInt gives 0 when the key is missing or cannot be read as a number.
        bean.wxPlugInVersionCode = jsonObject.optInt("wx_plug_version_code");
        bean.wx_plug_name = jsonObject.optString("wx_plug_name");
        bean.wx_plug_icon = jsonObject.optString("wx_plug_icon");
        bean.wx_plug_url = jsonObject.optString("wx_plug_url");
        return bean;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getWx_url() {
        return wx_url;
    }

    public String getWxPlugInPackageName() {
        return wxPlugInPackageName;
    }

    public int getWxPlugInVersionCode() {
        return wxPlugInVersionCode;
    }

    public String getWx_plug_name() {
        return wx_plug_name;
    }

    public String getWx_plug_icon() {
        return wx_plug_icon;
    }

    public String getWx_plug_url() {
        return wx_plug_url;
    }
}
