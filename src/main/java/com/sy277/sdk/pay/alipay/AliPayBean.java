/*
 * Copies the two Alipay strings from the page's JSON. An absent key becomes an empty string rather
 * than null, because optString defaults to "".
 */
package com.sy277.sdk.pay.alipay;

import org.json.JSONObject;

/**
 * 页面下发的支付宝支付数据：version 为 v1 或 v2，pay_str 为交给支付宝的订单串
 */
public class AliPayBean {

    private String version;
    private String pay_str;

    /**
     * jsonObject is read at once, so it must not be null. WechatPay.parse instead returns null for
     * a null object.
     */
    public static AliPayBean parse(JSONObject jsonObject) {
        AliPayBean bean = new AliPayBean();
        bean.version = jsonObject.optString("version");
        bean.pay_str = jsonObject.optString("pay_str");
        return bean;
    }

    public String getVersion() {
        return version;
    }

    public String getPay_str() {
        return pay_str;
    }
}
