package com.sy277.sdk.model;

/**
 * The current account as the login page reported it; both are null after logout.
 */
public class SY277Model {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile SY277Model instance;

    private String username;
    private String token;

    private SY277Model() {
    }

    public static SY277Model getInstance() {
        if (instance == null) {
            synchronized (SY277Model.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new SY277Model();
                }
            }
        }
        return instance;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
