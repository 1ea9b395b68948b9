/*
 * Collects accounts that other installed apps from a fixed package list expose through a bound
 * auth service, and lets the game hand login off to the app holding the newest one. readyAuth
 * binds to each package, and doCheck reads the JSON each service returns, keeping valid entries
 * with one per uid, the newer time winning. getAuthPkg picks the newest account's package, and
 * doRequestAuth starts that app's auth activity for a result. The account list is shared
 * process-wide through the get() singleton.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.sy277.sdk.IYqGameAuth;
import com.sy277.sdk.db.AuthBean;
import com.sy277.sdk.gson.Gson;
import com.sy277.sdk.model.SDKModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

public class SySDKAuthHelper {

    private static SySDKAuthHelper _helper;

    /**
     * Packages probed in readyAuth; a package that isn't installed gives no connection and adds
     * nothing.
     */
    private final String[] pkgs = new String[]{
            "com.game277.btgame",
            "com.kly.dot1.gapp",//0.1折游戏
            "com.game277.fungame",
            "com.generic.custom",//灵猫游戏
            "com.srdz.zdy16",//0元游戏
            "com.jiuwan.game",//久玩游戏
            "com.generic.btgame",//灵猫BTgame
            "com.generic.btgame666",//BTgame
            "com.game277.bytes",
            "com.game277.ks1",
            "com.game277.ks",
            "com.g277.yyb"
    };

    /**
     * Filled by service callbacks as they arrive; it holds one entry per uid.
     */
    private ArrayList<AuthBean> accounts = new ArrayList<>();
    /**
     * Makes readyAuth run once per process, even if it is called again from later activities.
     */
    private boolean isReady = false;

    private SySDKAuthHelper() {
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static SySDKAuthHelper get() {
        synchronized (SySDKAuthHelper.class) {
            if (_helper == null) {
                _helper = new SySDKAuthHelper();
            }
            return _helper;
        }
    }

    public void readyAuth(Activity activity) {
        if (!isReady) {
            isReady = true;
            accounts.clear();
            for (String pkg : pkgs) {
                doCheck(activity, pkg);
            }

            // Merges duplicates by uid, keeping the larger time, then sorts newest first. Example:
            // uid 7 at times 100 and 300 leaves only the 300 entry.
            if (!accounts.isEmpty()) {
                HashMap<Integer, AuthBean> map = new HashMap<>();
                for (int i = 0; i < accounts.size(); i++) {
                    AuthBean ab = accounts.get(i);
                    int uid = ab.getUid();
                    if (map.containsKey(uid)) {
                        AuthBean old = map.get(uid);
                        if (old.getTime() < ab.getTime()) {
                            map.put(uid, ab);
                        }
                    } else {
                        map.put(uid, ab);
                    }
                }
                accounts.clear();
                accounts.addAll(map.values());
                Collections.sort(accounts, new Comparator<AuthBean>() {
                    @Override
                    public int compare(AuthBean t1, AuthBean t2) {
                        return Long.compare(t2.getTime(), t1.getTime());
                    }
                });
                getAccounts();
            }
        }
    }

    /**
     * bindService returns at once; the account is added later, when onServiceConnected runs.
     */
    private void doCheck(Activity activity, String pkg) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, "com.sy277.sdk.auth.YqSDKAuthService"));
        activity.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                try {
                    String authJson = IYqGameAuth.Stub.asInterface(binder).auth();
                    if (!TextUtils.isEmpty(authJson)) {
                        JSONObject jo = new JSONObject(authJson);
                        int uid = jo.optInt("uid", 0);
                        String username = jo.optString("username", "");
                        String nickname = jo.optString("nickname", "");
                        String icon = jo.optString("icon", "");
                        String token = jo.optString("token", "");
                        long time = jo.optLong("time", 0);
                        // An entry needs a positive uid, a token longer than 10 characters and a
                        // positive time; anything else is dropped.
                        if (uid > 0 && token.length() > 10 && time > 0) {
                            AuthBean bean = new AuthBean();
                            bean.setIcon(icon);
                            bean.setNickname(nickname);
                            bean.setUsername(username);
                            bean.setPkg(getAppName(pkg));
                            bean.setTime(time);
                            bean.setToken(token);
                            bean.setUid(uid);
                            bean.setPackageName(pkg);
                            // An existing uid is replaced only by a newer time; the early return
                            // still passes through finally, so the service is unbound either way.
                            for (int i = 0; i < accounts.size(); i++) {
                                if (accounts.get(i).getUid() == uid) {
                                    if (accounts.get(i).getTime() < time) accounts.set(i, bean);
                                    return;
                                }
                            }
                            accounts.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // the account is read: the service is not needed any more
                    activity.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Maps a package to the display label stored as the bean's pkg; packages not listed get the
     * default label.
     */
    private String getAppName(String pkg) {
        String appName;
        switch (pkg){
            case "com.kly.dot1.gapp":
                appName = "0.1折游戏";
                break;
            case "com.generic.custom":
                appName = "灵猫游戏";
                break;
            case "com.srdz.zdy16":
                appName = "0元游戏";
                break;
            case "com.jiuwan.game":
                appName = "久玩游戏";
                break;
            case "com.generic.btgame":
                appName = "灵猫BTgame";
                break;
            case "com.generic.btgame666":
                appName = "BTgame";
                break;
            default:
                appName = "277游戏";
                break;
        }
        return appName;
    }

    public boolean isCanAuth() {
        return accounts.size() > 0;
    }

    /**
     * Sorts newest first and returns that account's package, or an empty string when nothing was
     * collected.
     */
    public String getAuthPkg() {
        if (isCanAuth()) {
            Collections.sort(accounts, new Comparator<AuthBean>() {
                @Override
                public int compare(AuthBean t1, AuthBean t2) {
                    return Long.compare(t2.getTime(), t1.getTime());
                }
            });
            return accounts.get(0).getPackageName();
        }
        return "";
    }

    public void doRequestAuth(Activity activity) {
        String pkg = getAuthPkg();
        // The '.' check skips the empty result; gameID must parse as an integer, or valueOf
        // throws. The result arrives in the activity's onActivityResult with request code 0xABCD.
        if (pkg.contains(".")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("game_id", Integer.valueOf(SDKModel.getInstance().gameID));
            intent.putExtra("game_name", SDKModel.getInstance().getSDKInfo().getGamename());
            intent.setComponent(new ComponentName(pkg, "com.sy277.sdk.auth.YqSDKAuthActivity"));
            activity.startActivityForResult(intent, 0xABCD);
        }
    }

    /**
     * Serializes the current list with the bundled Gson, in whatever order the last sort left it.
     */
    public String getAccounts() {
        Gson gson = new Gson();
        String json = gson.toJson(accounts);
        return json;
    }
}
