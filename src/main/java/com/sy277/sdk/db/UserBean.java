/*
 * An account cached for the login page: username, password, the time it was added and the app id
 * it belongs to. It is Serializable so ACache can store it through Java serialization, and only
 * addTime can change after construction.
 */
package com.sy277.sdk.db;

import java.io.Serializable;

/**
 * A cached account of the login page, stored by ACache.
 */
public class UserBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored entries readable after compatible class changes;
     * changing it makes old entries fail, so ACache.getAsObject returns null for them.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private long addTime;
    private String appId;

    public UserBean(String username, String password, long addTime, String appId) {
        this.username = username;
        this.password = password;
        this.addTime = addTime;
        this.appId = appId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAppId() {
        return appId;
    }
}
