/*
 * A mobile number cached for the login page, with the time it was added and the app id it belongs
 * to. It is Serializable so ACache can store it through Java serialization, and only addTime can
 * change after construction.
 */
package com.sy277.sdk.db;

import java.io.Serializable;

/**
 * A cached mobile number of the login page, stored by ACache.
 */
public class MobileBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored entries readable after compatible class changes;
     * changing it makes old entries fail, so ACache.getAsObject returns null for them.
     */
    private static final long serialVersionUID = 1L;

    private String mobile;
    private long addTime;
    private String appId;

    public MobileBean(String mobile, long addTime, String appId) {
        this.mobile = mobile;
        this.addTime = addTime;
        this.appId = appId;
    }

    public String getMobile() {
        return mobile;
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
