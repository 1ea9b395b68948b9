/*
 * Keeps saved logins on external storage through ACache, with one cache directory per SDK platform
 * tag. Usernames and mobile numbers each have an index string ending in "&", and every entry is
 * also stored as its own object. Listing reads the index, looks up each entry and sorts the
 * results newest first. At start-up, doAppInit restores device identifiers and a still-valid login
 * token when storage read permission is granted.
 */
package com.sy277.sdk.model;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.db.MobileBean;
import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.db.UserToken;
import com.sy277.sdk.kio.BufferedSource;
import com.sy277.sdk.kio.Okio;
import com.sy277.sdk.kio.Source;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheManager {
    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile CacheManager instance;
    /**
     * Index key whose value lists usernames as "name&name&"; each username is also the key of its
     * UserBean.
     */
    private static final String CACHE_USERNAMES = "data_cache_username";
    /**
     * Index key for mobile numbers in the same form; their objects sit under "mob_" plus the
     * number, apart from username keys.
     */
    private static final String CACHE_MOBILES = "data_cache_mobile";

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * A name is added to the index only once; a name already listed has its addTime reset to now,
     * so getCacheUsers sorts it ahead of older entries. The bean is written back in both cases.
     */
    public void cacheUsers(UserBean userBean) {
        String ss = ACache.get(getDataCacheFileDir()).getAsString(CACHE_USERNAMES);
        if (TextUtils.isEmpty(ss)) {
            ss = "";
        }
        StringBuilder sb = new StringBuilder(ss);
        // entries are stored as "name&name&", so match whole entries only
        if (!("&" + ss).contains("&" + userBean.getUsername() + "&")) {
            sb.append(userBean.getUsername() + "&");
        } else {
            userBean.setAddTime(System.currentTimeMillis());
        }
        ACache.get(getDataCacheFileDir()).put(CACHE_USERNAMES, sb.toString());
        ACache.get(getDataCacheFileDir()).put(userBean.getUsername(), userBean);
    }

    public void cacheMobiles(MobileBean mobileBean) {
        String ss = ACache.get(getDataCacheFileDir()).getAsString(CACHE_MOBILES);
        if (TextUtils.isEmpty(ss)) {
            ss = "";
        }
        StringBuilder sb = new StringBuilder(ss);
        // The leading "&" lets the first entry match too: with ss "112&" and mobile "12", "&112&"
        // does not contain "&12&", so "12&" is appended.
        if (!("&" + ss).contains("&" + mobileBean.getMobile() + "&")) {
            sb.append(mobileBean.getMobile() + "&");
        } else {
            mobileBean.setAddTime(System.currentTimeMillis());
        }
        ACache.get(getDataCacheFileDir()).put(CACHE_MOBILES, sb.toString());
        ACache.get(getDataCacheFileDir()).put("mob_" + mobileBean.getMobile(), mobileBean);
    }

    /**
     * Both steps read the per-platform cache directory, so they run only once read permission for
     * external storage is granted.
     */
    public void doAppInit() {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getAppDevice();
            getCacheLogined();
        }

    }

    /**
     * Walks the tree depth-first and passes each regular file to read; an IOException is rethrown
     * unchecked and ends the walk.
     */
    private void loop(File file) {
        if (file == null) return;
        if (file.isDirectory()) {
            File[] files= file.listFiles();
            if (files == null) return;
            for (File file1 : files) {
                loop(file1);
            }
        } else if (file.isFile()) {
            try {
                read(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns null for a null or missing file, otherwise the whole file decoded as UTF-8, closing
     * the streams even if decoding throws.
     */
    private String read(File file) throws IOException {
        if (file != null && file.exists()) {
            Source source = Okio.source(file);
            BufferedSource buffer = Okio.buffer(source);
            try {
                return buffer.readUtf8();
            } finally {
                buffer.close();
                source.close();
            }
        }
        return null;
    }

    /**
     * Walks the cache directory first, then parses the stored "data_cache_logined" string and
     * installs the token in SDKModel only if parsing gives a token that has not expired.
     */
    private void getCacheLogined() {
        File data = getDataCacheFileDir();
        loop(data);
        String s = ACache.get(getDataCacheFileDir()).getAsString("data_cache_logined");
        UserToken ut = UserToken.fromJSON(s);
        if (ut != null && !ut.isExpire()) {
            SDKModel.getInstance().setUt(ut);
        }
    }

    /**
     * The permission is checked again because this public method can be called without doAppInit.
     * Only non-empty cached values overwrite DeviceHelper's fields.
     */
    public void getAppDevice() {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String ANDROID_ID = ACache.get(getDataCacheFileDir()).getAsString("ANDROID_ID");
            String OAID = ACache.get(getDataCacheFileDir()).getAsString("OAID");
            if (!TextUtils.isEmpty(ANDROID_ID)) {
                DeviceHelper.mANDROIDID = ANDROID_ID;
            }
            if (!TextUtils.isEmpty(OAID)) {
                DeviceHelper.mOAID = OAID;
            }
        }
    }

    /**
     * This removes only the stored UserBean; the name stays in the index string, and getCacheUsers
     * drops names whose lookup returns null.
     */
    public void deleteUser(String username) {
        ACache.get(getDataCacheFileDir()).remove(username);
    }

    public void deleteUserMobile(String mobile) {
        ACache.get(getDataCacheFileDir()).remove("mob_" + mobile);
    }

    public UserBean getCacheUser(String username) {
        return (UserBean) ACache.get(getDataCacheFileDir()).getAsObject(username);
    }

    public MobileBean getCacheUserMobile(String mobile) {
        return (MobileBean) ACache.get(getDataCacheFileDir()).getAsObject("mob_" + mobile);
    }

    public ArrayList<UserBean> getCacheUsers() {
        ArrayList<UserBean> list = new ArrayList<>();
        String ss = ACache.get(getDataCacheFileDir()).getAsString(CACHE_USERNAMES);
        if (TextUtils.isEmpty(ss)) return list;
        // The limit -1 keeps the empty string after the final "&", so "a&b&" yields three keys;
        // lookups that return null are skipped.
        String[] key = ss.split("&", -1);
        for (int i = 0; i < key.length; i++) {
            UserBean cacheUser = getCacheUser(key[i]);
            if (cacheUser != null) {
                list.add(cacheUser);
            }
        }
        // Sorts by addTime descending, so the account added or refreshed most recently comes
        // first; Collections.sort is stable, so equal times keep their index order.
        Collections.sort(list, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean o1, UserBean o2) {
                if (o1.getAddTime() < o2.getAddTime()) {
                    return 1;
                } else if (o1.getAddTime() == o2.getAddTime()) {
                    return 0;
                }
                return -1;
            }
        });
        return list;
    }

    public ArrayList<MobileBean> getCacheUserMobiles() {
        ArrayList<MobileBean> list = new ArrayList<>();
        String ss = ACache.get(getDataCacheFileDir()).getAsString(CACHE_MOBILES);
        if (TextUtils.isEmpty(ss)) return list;
        String[] key = ss.split("&", -1);
        for (int i = 0; i < key.length; i++) {
            MobileBean cacheMobile = getCacheUserMobile(key[i]);
            if (cacheMobile != null) {
                list.add(cacheMobile);
            }
        }
        Collections.sort(list, new Comparator<MobileBean>() {
            @Override
            public int compare(MobileBean o1, MobileBean o2) {
                if (o1.getAddTime() < o2.getAddTime()) {
                    return 1;
                } else if (o1.getAddTime() == o2.getAddTime()) {
                    return 0;
                }
                return -1;
            }
        });
        return list;
    }


    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public File getDataCacheFileDir() {
        return getDataCacheFileDir(SDKModel.getInstance().getSdkPlatformTag());
    }

    /**
     * Resolves to <external storage>/yqsdk/userCache/<s> and creates it if missing, so each
     * platform tag gets its own cache.
     */
    public File getDataCacheFileDir(String s) {
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "userCache");
        File file1 = new File(file, s);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return file1;
    }

    /**
     * Uses the SDK activity's app-specific external cache directory and creates it if absent.
     */
    public File getApkDir() {
        File file = new File(getDownloadPath(SY277SDK.getInstance().sdkActivity));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * A single yqsdk/Screenshots directory under the external storage root, shared by all platform
     * tags and created on demand.
     */
    public File getScreenshotsDir() {
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "Screenshots");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public void isWPSFileCache(Context mContext, String path) {
    }

    public void isVideoFileCache(Context mContext, String path) {
    }

    public String getDownloadPath(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

}
