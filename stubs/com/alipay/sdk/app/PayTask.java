/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not served on any registry here). No payment can be
 * made here, so every pay answers unpaid: resultStatus 6001 (the user cancelled). Only a test may make the next
 * answer another status (setNextResultStatus("9000") for paid); it holds for one answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String s = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return s;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> r = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = takeResultStatus();
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", status);
        r.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        r.put("result", "9000".equals(status) ? orderInfo + "&success=\"true\"" : "");
        System.out.println("PayTask: " + orderInfo + " -> " + status);
        return r;
    }
}
