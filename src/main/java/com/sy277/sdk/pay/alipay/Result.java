/*
 * Pulls only the status code out of an Alipay result, which comes either as one text string or as
 * a map. When the input is null or carries no status, resultStatus stays "".
 */
package com.sy277.sdk.pay.alipay;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝的支付结果，取出其中的 resultStatus（9000 成功，8000 确认中，6001 取消）
 */
public class Result {

    /**
     * Group 1 is whatever sits between the braces after resultStatus=, and it may be empty. For
     * "resultStatus={6001};memo={}" it is 6001.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    public String resultStatus = "";

    /**
     * @param rawResult 形如 resultStatus={9000};memo={...};result={...}
     */
    public Result(String rawResult) {
        if (rawResult == null) return;
        Matcher matcher = RESULT_STATUS.matcher(rawResult);
        // find stops at the first match. With no match, resultStatus keeps its empty default.
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public Result(Map<String, String> rawResult) {
        if (rawResult == null) return;
        String status = rawResult.get("resultStatus");
        if (status != null) {
            resultStatus = status;
        }
    }
}
