package com.sy277.sdk.db;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached login: {"token":"..","expire_time":<unix seconds>}.
 */
public class UserToken {
    private String token;
    private long expireTime;

    /**
     * Null for empty text, text that is not a JSON object, or an object without a token.
     */
    public static UserToken fromJSON(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject object = new JSONObject(json);
            UserToken ut = new UserToken();
            ut.token = object.optString("token");
            // A missing expire_time gives 0, which isExpire treats as already expired.
            ut.expireTime = object.optLong("expire_time", 0);
            return TextUtils.isEmpty(ut.token) ? null : ut;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isExpire() {
        // Seconds times 1000 against milliseconds, e.g. 1700000000 expires at 1700000000000 ms.
        // Equal counts as expired.
        return expireTime * 1000 <= System.currentTimeMillis();
    }
}
