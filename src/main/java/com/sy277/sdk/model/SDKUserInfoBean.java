package com.sy277.sdk.model;

import org.json.JSONObject;

/**
 * The logged-in user from the "data" object of the login reply.
 */
public class SDKUserInfoBean {
    private String username;
    private String token;

    /**
     * A null input gives a bean whose username and token are null.
     */
    public static SDKUserInfoBean parse(JSONObject json) {
        SDKUserInfoBean bean = new SDKUserInfoBean();
        if (json == null) return bean;
        // optString gives an empty string for a missing key, so only a null json leaves username
        // and token null.
        bean.username = json.optString("username");
        bean.token = json.optString("token");
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
