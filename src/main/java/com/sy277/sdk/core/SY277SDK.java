/*
 * Singleton the game calls once HttpCore's init has succeeded. login and pay do not contact the
 * server themselves; they open H5WebActivity pages. Login uses either the login URL or, in a cloud
 * runtime, the cloud login URL. Pay carries the order fields, encrypted by OkHttpHelper and
 * Base64-encoded, together with the AES key RSA-encrypted as access_token. decode reverses
 * AESEncrypt with the same key. fileDownload fetches on the IO thread and hands the finished file
 * to the system on the UI thread.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.encrypt.Base64;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.htp3.Request;
import com.sy277.sdk.htp3.Response;
import com.sy277.sdk.kio.BufferedSink;
import com.sy277.sdk.kio.Okio;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.PayParams;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;
import com.sy277.sdk.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's entry point for the game: login, pay, trial page, downloads and the cloud auth text.
 */
public class SY277SDK extends Core {

    /**
     * Volatile so the double-checked lock below publishes a fully constructed instance to other
     * threads.
     */
    private static volatile SY277SDK instance;

    private SY277SDK() {
    }

    public static SY277SDK getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (SY277SDK.class) {
                if (instance == null) {
                    instance = new SY277SDK();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        L.setDebug(debug);
    }

    public void registerCallback(SY277Callback callback) {
        // Replaces any earlier callback; only one is held at a time.
        this.callback = callback;
    }

    public void login(Activity activity) {
        // Before init succeeds no page opens, and the callback gets onLogin(false) with an empty
        // username and token.
        if (!checkInit()) {
            L.e("SDK还未初始化");
            if (getCallback() != null) {
                getCallback().onLogin(false, "", "", "SDK还未初始化");
            }
            return;
        }
        String url;
        // in a cloud runtime the client's "uid=..&token=.." goes to the login page
        if (CloudSdkHelper.isCloudGame && !TextUtils.isEmpty(CloudSdkHelper._receivedCloudMsg)) {
            url = SDKModel.getInstance().getSDKInfo().getCloudGameLoginUrl(CloudSdkHelper._receivedCloudMsg);
        } else {
            url = SDKModel.getInstance().getSDKInfo().getLogin_url();
        }
        L.e("login_url:" + url);
        H5WebActivity.goToWebActivity(activity, url, 2);
    }

    /**
     * Opens the pay page with the order as signed, AES encrypted data and the RSA wrapped AES key,
     * as goToUserCenter does.
     */
    public void pay(Activity activity, PayParams params) {
        if (!checkInit()) {
            L.e("SDK还未初始化");
            if (getCallback() != null) {
                getCallback().onPay(false, "SDK还未初始化");
            }
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("username", params.username);
        map.put("token", params.token);
        map.put("gameid", SDKModel.getInstance().gameID);
        map.put("serverid", params.serverid);
        map.put("servername", params.servername);
        map.put("role_id", params.role_id);
        map.put("role_name", params.role_name);
        map.put("product_name", params.product_name);
        map.put("amount", String.valueOf(params.amount));
        map.put("out_trade_no", params.out_trade_no);
        map.put("extendsinfo", params.extendsinfo);
        // Unix time in seconds: 1234567890123 ms becomes "1234567890".
        map.put("time", (System.currentTimeMillis() / 1000) + "");
        try {
            String data = OkHttpHelper.getInstance().encryptPayData(map, SDKModel.getInstance().getSignKey());
            data = new String(Base64.encodeBase64(data.getBytes()));
            // The AES key is RSA-encrypted and Base64-encoded by RSAUtil, then Base64-encoded
            // again on the next line, so the reader must decode twice before the RSA step.
            String access_token = RSAUtil.encryptByPublic(getAESKey(), RSAEncrypt.pub);
            access_token = new String(Base64.encodeBase64(access_token.getBytes()));
            // Both values are appended with "&", so pay_url is expected to already carry a query
            // string.
            String url = SDKModel.getInstance().getSDKInfo().getPay_url() +
                    "&data=" + data + "&access_token=" + access_token;
            L.e("pay_url:" + url);
            H5WebActivity.goToWebActivity(activity, url, 1);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("pay error :" + e.getMessage());
            if (getCallback() != null) {
                getCallback().onPay(false, "支付参数错误");
            }
        }
    }

    /**
     * Undoes AESEncrypt.encodeBytes: Base64 of a 16 byte IV followed by AES/CBC/PKCS5Padding
     * ciphertext under getAESKey(). Returns "" for text that does not decrypt.
     */
    public String decode(String text) {
        try {
            // The decoded bytes are a 16-byte IV followed by ciphertext. For example, 32 bytes of
            // plaintext give 48 bytes of ciphertext with PKCS5 padding, 64 raw bytes, and 88
            // Base64 characters.
            byte[] raw = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getAESKey().getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(raw, 0, 16)));
            // Bad Base64, a wrong key, input too short or bad padding all land in the catch, so
            // callers cannot tell "" from an empty plaintext.
            return new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8");
        } catch (Exception e) {
            L.e("decode error :" + e.getMessage());
            return "";
        }
    }

    public void goToTrialPage(Activity activity) {
        // Before init this only logs; no page opens and no callback is told.
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }
        H5WebActivity.goToWebActivity(activity, SDKModel.getInstance().getSDKInfo().getTrialUrl());
    }

    /**
     * Downloads url into CacheManager's apk folder off the UI thread, then lets the system install
     * or open the file.
     */
    public void fileDownload(final Activity activity, final String url, String fileName, String icon) {
        // The extension comes from the URL with its query stripped; for example ".../game.apk?x=1"
        // gives "apk", so fileName "game" is saved as "game.apk". With no extension, fileName is
        // used as is.
        final String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        final String name = TextUtils.isEmpty(ext) ? fileName : fileName + "." + ext;
        ToastUtil.makeText(activity, "开始下载：" + fileName, Toast.LENGTH_SHORT).show();
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(CacheManager.getInstance().getApkDir(), name);
                boolean ok = false;
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = OkHttpHelper.getInstance().getOkHttpBuilderWithOutDns().newCall(request).execute();
                    try {
                        // The file is written only for a successful response with a body; anything
                        // else leaves ok false and ends in the failure toast.
                        if (response.isSuccessful() && response.body() != null) {
                            BufferedSink sink = Okio.buffer(Okio.sink(file));
                            sink.writeAll(response.body().source());
                            sink.close();
                            ok = true;
                        }
                    } finally {
                        // The response is closed whether or not it was written to the file.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("download error :" + e.getMessage());
                }
                final boolean isOk = ok;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOk) {
                            openFile(activity, file, ext);
                        } else {
                            ToastUtil.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void openFile(Activity activity, File file, String ext) {
        String type = "apk".equalsIgnoreCase(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared in the manifest whose paths cover the apk folder; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI; NEW_TASK is set on the
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeText(activity, "无法打开文件：" + file.getName(), Toast.LENGTH_SHORT).show();
        }
    }
}
