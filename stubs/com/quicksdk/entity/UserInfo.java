// Stand-in for QuickSDK's user entity (com.quicksdk.entity.UserInfo): the channel account handed
// to the host's LoginNotifier.
package com.quicksdk.entity;

public class UserInfo {

    private String uid;
    private String userName;
    private String token;
    private String age;
    private String realName;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The channel's login token, as set by setToken. */
    public String getChannelToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /** JSON from the login check, e.g. {"age":20}; Connect's stand-in checks nothing, so there is none. */
    public String getExtra() {
        return null;
    }
}
