/*
 * Connects the channel SDK's login and logout to the QuickSDK notifiers the game registers.
 * login() starts the channel login and returns no result. The public success, failure and cancel
 * methods pass each outcome on to a notifier, and the failure and cancel methods do nothing when
 * no notifier is registered. The shared userInfo field is filled on login or account-switch
 * success, cleared on logout, and read through getUserInfo.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.sy277.sdk.core.SY277SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

    /**
     * Stays null until loginSuccessed or switchAccountSuccessed builds it, and logoutSuccessed
     * sets it back to null, so getUserInfo returns null while no user is logged in.
     */
    private UserInfo userInfo = null;// 如果符合渠道特性，需要在登录成功获取Token后设置
    private String tag = ActivityAdapter.tag;

    /**
     * Uses a holder class for a lazy singleton: AdapterHolder is initialised on the first call,
     * and class initialisation creates exactly one instance even across threads.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {
            // The outcome arrives later through the public success, failure and cancel methods;
            // only exceptions thrown synchronously here reach loginFailed.
            SY277SDK.getInstance().login(activity);
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGIN);
            loginFailed(ex);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        try {
            // Makes no channel SDK call: it clears the user and reports success at once.
            logoutSuccessed();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGOUT);
            logoutFailed(ex);
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(tag, "setGameRoleInfo");
        // Only hands the role info to CheckGameRoleInfo; isCreate is not used.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    public void loginFailed(Throwable ex) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // ex.getMessage() can be null and is passed on unchanged, whereas the String overload
            // maps null to an empty string.
            QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void switchAccountSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        // Hands the switch-account notifier straight to the server login, so its result goes there
        // without a null check or age handling.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        userInfo = null;// 如果符合渠道特性，需要在设置null
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void loginSuccessed(final Activity activity, String uid, String username, String token) {
        Log.d(tag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);

        // Sends the channel credentials to the server login; the callback derives age flags and
        // then forwards the outcome to the game's login notifier.
        Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                Log.d(tag, "user.getUID()=======" + user.getUID());
                Log.d(tag, "user.getUserName()=======" + user.getUserName());
                Log.d(tag, "user.getRealName()=======" + user.getRealName());
                Log.d(tag, "user.getAge()=======" + user.getAge());
                Log.e(tag, "user.getExtra()=======" + user.getExtra());
                // Expects extra to be JSON with an "age" field, and optInt gives 0 when the field
                // is missing. For example, {"age":17} sets adult to false and age 17, while
                // {"age":18} sets adult to true. On a JSONException the age flags are left
                // unchanged and success is still forwarded.
                if (!TextUtils.isEmpty(user.getExtra())) {
                    try {
                        JSONObject jsonObject = new JSONObject(user.getExtra());
                        int age = jsonObject.optInt("age");
                        ExtendAdapter.getInstance().setAdultChannel(age >= 18);
                        ExtendAdapter.getInstance().setAgeChannel(age);
                        // Writes the age to this adapter's held userInfo, not to the user object
                        // passed to the notifier.
                        userInfo.setAge(age + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    ExtendAdapter.getInstance().setAdultChannel(false);
                    ExtendAdapter.getInstance().setAgeChannel(0);
                }
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(user);

                }
            }

            @Override
            public void onFailed(String message, String trace) {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    // Adds a fixed prefix to the message; trace + "" turns a null trace into the
                    // text "null".
                    QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + message, trace + "");
                }
            }

            @Override
            public void onCancel() {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });
    }

    public void logoutFailed(Throwable ex) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            // As with loginFailed, a null exception message is forwarded as null.
            QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

}
