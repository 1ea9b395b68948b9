/*
 * Holds one account that another installed app offers for authorised login, with its uid, names,
 * icon, token, time and package. Gson writes every field except packageName, which is transient
 * and stays in this process; pkg is the package field that does get written.
 */
package com.sy277.sdk.db;

/**
 * An account another installed app offers for authorised login; Gson writes its fields for the
 * page.
 */
public class AuthBean {
    private int uid;
    private String username;
    private String nickname;
    private String icon;
    private String token;
    private long time;
    private String pkg;
    /**
     * Transient, so both Gson and Java serialisation skip it; set pkg for the value that should be
     * written.
     */
    private transient String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
