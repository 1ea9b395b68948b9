/*
 * Tracks a logged-in player's online time and enforces the real-name and play-time limits the
 * server returns. getUserCertification fetches the player's id-card status, time quota and blocked
 * hour range, stores them in SDKModel and then starts a five-second Timer. Each tick adds five
 * seconds to SDKModel.onlineTime unless the app is paused in the background; every 120 counted
 * seconds it restarts the total on a new date, checks the blocked hours and posts the total to the
 * server. When the quota is used up or the hour is blocked, a non-cancelable dialog is posted to
 * the UI thread, and its exit button ends the process. An idCardType of 2 or more counts as
 * verified: those dialogs are then dismissed and no longer shown.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.StringCallback;
import com.sy277.sdk.encrypt.Base64;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.third.ThirdSdkHelper;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.PermissionHelper;
import com.sy277.sdk.utils.SdkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns the timer, the three dialogs and the current activity; its entry points are
 * driven by the host's Application and Activity callbacks.
 */
public class Lifecycle extends SDKConst implements Fcm{

    public Application sdkApp;
    /**
     * Last activity given to onActivityCreated; the dialogs are built on it, and the timer checks
     * it for null before posting UI work through it.
     */
    public Activity sdkActivity;

    /**
     * Blocked hour range parsed from between_time, e.g. 22 and 8 for 22:00 to 08:00 the next day;
     * -1 means not yet parsed, which makes isInRangeTime return false.
     */
    private int hourInDayStart = -1;
    private int hourInDayEnd = -1;

    /**
     * Seconds counted since the last two-minute checkpoint; the task adds 5 per tick and resets it
     * at 120, i.e. every 24 ticks.
     */
    private int smallCount = 0;

    /**
     * Set in onPause only when the app went to the background and cleared in onResume; while true
     * the timer still fires but counts nothing.
     */
    boolean isPause = false;
    /**
     * yyyyMMdd date of the previous checkpoint; it is null until the first checkpoint, so the
     * first checkpoint never resets the time.
     */
    private String lastDate = null;
    /**
     * True when the server sent open_time_limit = 1; only then are the blocked hours enforced.
     */
    private boolean isLimitTimeRange = false;

    //查询间隔时间2分钟
    private final Timer timer = new Timer();
    /**
     * Guards initTimeDown so repeated certification responses don't schedule the task a second
     * time.
     */
    private boolean isTimeDownStarted = false;
    /**
     * Runs on the Timer's own thread every 5000 ms, and each run stands for 5 seconds of play, so
     * onlineTime and smallCount are in seconds. Dialog work goes through runOnUiThread because
     * views can't be touched from this thread.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!isPause) {
                // Checked before this tick is added; the show methods return early if their dialog
                // is already up, so repeated ticks don't stack dialogs.
                if (SDKModel.getInstance().onlineTime >= SDKModel.getInstance().maxTime) {
                    showCertificationDialog();
                }

                smallCount = smallCount + 5;
                SDKModel.getInstance().onlineTime = SDKModel.getInstance().onlineTime + 5;
                if (mGameTimeCallback != null) {
                    mGameTimeCallback.onTimeUpdate(SDKModel.getInstance().onlineTime);
                }

                if (smallCount >= 120) {
                    smallCount = 0;

                    String nowDate = formatTime();
                    // On a new calendar date the total restarts at 120, the two minutes just
                    // counted, instead of carrying over yesterday's time. Example: 3600 at
                    // yesterday's last checkpoint becomes 120.
                    if (lastDate != null && !lastDate.equals(nowDate)) {
                        SDKModel.getInstance().onlineTime = 120;
                    }
                    lastDate = nowDate;
                    // Blocked hours apply only to unverified players (idCardType below 2); outside
                    // the range, a blocked-hours dialog left open from earlier is dismissed.
                    if (isLimitTimeRange && SDKModel.getInstance().idCardType < 2) {
                        if (isInRangeTime() && sdkActivity != null) {
                            sdkActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog2();
                                }
                            });
                        } else if (sdkActivity != null) {
                            sdkActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog2 != null && dialog2.isShowing())
                                        dialog2.dismiss();
                                }
                            });
                        }
                    }

                    // Reports the running total once per checkpoint; the outcome reaches the
                    // callback's onSend.
                    updateUserGameTime(SDKModel.getInstance().onlineTime);
                }
            }
        }
    };

    /**
     * Set when the player taps the certify button; resume() uses it to re-query the status once
     * after the player returns from the web page.
     */
    private boolean has2Cert = false;

    /**
     * Keeps the Application and forwards it to ThirdSdkHelper; a null argument is ignored.
     */
    public void onApplicationCreated(Application application) {
        if (application != null) {
            this.sdkApp = application;
            ThirdSdkHelper.onAppCreated(application);
        }
    }

    public void onTerminate() {
    }

    private void requestPermissions(Activity activity) {
        if (activity != null) {
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermissions(activity);
        }
    }

    public void onActivityCreated(Activity activity) {
        if (activity != null) {
            // Stored before the helpers run so that the dialogs and the timer have a host
            // activity; a null argument is ignored entirely.
            sdkActivity = activity;
            requestPermissions(activity);

            SdkUtils.readApkComment(activity);
            DeviceHelper.init();
            ThirdSdkHelper.onActivityCreated(sdkActivity);
            CloudSdkHelper.init(activity);
            SySDKAuthHelper.get().readyAuth(sdkActivity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        isPause = false;
    }

    @Override
    public void onPause(Activity activity) {
        // Only when AppsUtils.isAppBackground reports the background is the count paused;
        // otherwise the timer keeps counting through this pause.
        if (AppsUtils.isAppBackground(activity.getApplicationContext())) {
            L.e("SDK : app 后台");
            isPause = true;
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onLogin() {
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //进行用户实名认证状态查询
    public void getUserCertification() {
        SDKUserInfoBean userInfo = SDKModel.getInstance().getUserInfo();
        // Without a logged-in user nothing is requested, and the timer is not started from here.
        if (userInfo == null) return;

        String username = userInfo.getUsername();
        String token = userInfo.getToken();

        TreeMap<String, String> map = new TreeMap<>();
        map.put("username", username);
        map.put("token", token);
        map.put("gameid", SDKModel.getInstance().gameID);

        // Expected reply: state plus data holding info.online_duration, max_time, is_check_idcard,
        // open_time_limit, between_time, description and description_2. Missing numbers default to
        // 0, so a missing is_check_idcard counts as unverified.
        OkHttpHelper.getInstance().doPost(Constant.GET_USER_CERTIFICATION, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String state = object.optString("state");
                        if ("ok".equals(state)) {
                            JSONObject dataObj = object.optJSONObject("data");
                            if (dataObj != null) {
                                JSONObject infoObj = dataObj.optJSONObject("info");
                                int onlineTime = 0;
                                if (infoObj != null) {
                                    onlineTime = infoObj.optInt("online_duration", 0);
                                }
                                int maxTime = dataObj.optInt("max_time", 0);
                                int idCardType = dataObj.optInt("is_check_idcard", 0);

                                int openLimitTime = dataObj.optInt("open_time_limit", 0);
                                isLimitTimeRange = openLimitTime == 1;
                                String betweenTime = dataObj.optString("between_time", "22-8");//22到第二天8点禁止登陆

                                // Parsed before setIdInfo because setIdInfo receives the parsed
                                // hourInDayStart and hourInDayEnd.
                                getRangeTime(betweenTime);

                                if (mGameTimeCallback != null) {
                                    mGameTimeCallback.onUserIdCardType(idCardType);
                                }

                                String description = dataObj.optString("description", "");
                                String description2 = dataObj.optString("description_2", "");

                                // Values must be in SDKModel before initTimeDown, since the first
                                // tick runs with zero delay and compares onlineTime with maxTime.
                                SDKModel.getInstance().setIdInfo(idCardType, maxTime, onlineTime, description, description2, hourInDayStart, hourInDayEnd);

                                initTimeDown();

                                // A verified player (2 or more) loses any dialog already on
                                // screen; later show calls return early for the same reason.
                                if (idCardType >= 2) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (dialog1 != null && dialog1.isShowing()) {
                                        dialog1.dismiss();
                                    }
                                    if (dialog2 != null && dialog2.isShowing()) {
                                        dialog2.dismiss();
                                    }
                                }

                                // Checked right away, so a player who logs in during blocked hours
                                // is stopped without waiting for the next two-minute checkpoint.
                                if (isLimitTimeRange && idCardType < 2 && isInRangeTime()) {
                                    if (sdkActivity != null) {
                                        sdkActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDialog2();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Treats the range as wrapping past midnight: the hour is in range when it is at or after the
     * start or before the end. With 22-8, hours 23 and 3 are in range and 12 is not. Hours are
     * read in the Asia/Shanghai zone, which is also made the process default.
     */
    private boolean isInRangeTime() {
        if (hourInDayEnd < 0) return false;
        if (hourInDayStart < 0) return false;

        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(timeZone);
        Date now = new Date();
        Calendar mCalendar = Calendar.getInstance(timeZone, Locale.CHINA);
        mCalendar.setTime(now);

        int nowH = mCalendar.get(Calendar.HOUR_OF_DAY);

        boolean isInRange = false;
        if (nowH >= hourInDayStart) {
            isInRange = true;
        } else {
            if (nowH < hourInDayEnd) {
                isInRange = true;
            }
        }
        return isInRange;
    }

    /**
     * Parses "start-end" hours, e.g. "22-8" gives 22 and 8. Input without '-' leaves the fields
     * unchanged, and a parse failure is caught, keeping whatever was assigned before it.
     */
    private void getRangeTime(String betweenTime) {
        try {
            if (TextUtils.isEmpty(betweenTime)) return;
            if (betweenTime.contains("-")) {
                String[] arr = betweenTime.split("-");
                hourInDayStart = Integer.parseInt(arr[0]);
                hourInDayEnd = Integer.parseInt(arr[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新实名认证游戏在线时长
    public void updateUserGameTime(int time) {
        // Called from the timer thread at each checkpoint; a user must still be logged in, since
        // getUserInfo() is dereferenced directly.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("username", SDKModel.getInstance().getUserInfo().getUsername());
        map.put("token", SDKModel.getInstance().getUserInfo().getToken());
        map.put("gameid", SDKModel.getInstance().gameID);
        map.put("online_duration", time + "");

        OkHttpHelper.getInstance().doPost(Constant.UPDATE_USER_GAME_ONLINE, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String state = object.optString("state");
                        // The callback gets true only for state "ok"; an empty body or bad JSON
                        // gives no callback at all.
                        if (mGameTimeCallback != null) {
                            mGameTimeCallback.onSend("ok".equals(state));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the certification web page: token, username and gameid go encrypted as data, and the
     * getAESKey() value goes RSA-encrypted with RSAEncrypt.pub as access_token. Any failure,
     * including a null RSA result, is caught and the page is not opened.
     */
    public void jump2Certification() {
        SDKUserInfoBean userInfo = SDKModel.getInstance().getUserInfo();
        if (userInfo == null) return;
        String username = userInfo.getUsername();
        String token = userInfo.getToken();

        TreeMap<String, String> mapSign = new TreeMap<>();
        mapSign.put("token", token);
        mapSign.put("username", username);
        mapSign.put("gameid", SDKModel.getInstance().gameID);
        try {
            String encode = OkHttpHelper.getInstance().encryptPayData(mapSign, "YOUR_AES_KEY");
            // Both query values are Base64-encoded once more before being put in the URL.
            encode = new String(Base64.encodeBase64(encode.getBytes()));
            String key = getAESKey();
            String access_token = RSAUtil.encryptByPublic(key, RSAEncrypt.pub);
            if (access_token == null) {
                throw new IllegalStateException("RSA encryption failed");
            }
            access_token = new String(Base64.encodeBase64(access_token.getBytes()));
            String url = Constant.REQUEST_URL + Constant.CERTIFICATION_PAGE + "?data=" + encode + "&access_token=" + access_token;
            H5WebActivity.goToWebActivity(sdkActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取当前日期
    private String formatTime() {
        // Uses the default time zone, which isInRangeTime sets to Asia/Shanghai once it has run.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Called from the timer thread; on the UI thread, status 1 gets the exit-only dialog, and any
     * other value below 2 gets the one with a certify button.
     */
    private void showCertificationDialog() {
        if (SDKModel.getInstance().idCardType >= 2) return;
        if (sdkActivity != null)
            sdkActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SDKModel.getInstance().idCardType == 1) {
                        showDialog1();
                    } else {
                        showDialog0();
                    }
                }
            });
    }

    public void resume(Activity activity) {
        // Only the activity that hosts the dialogs triggers the re-query, and only once per tap of
        // the certify button.
        if (has2Cert && activity == sdkActivity) {
            getUserCertification();
            has2Cert = false;
        }
    }

    private Dialog dialog = null;

    /**
     * Quota-reached dialog for unverified players: certify opens the web page, and exit finishes
     * the activity and ends the process. It is not cancelable, so back and outside taps don't
     * close it.
     */
    private void showDialog0() {
        if (SDKModel.getInstance().idCardType >= 2) return;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        this.dialog = new Dialog(sdkActivity);

        int id = MResource.getResourceId(sdkActivity, "layout", "yqsdk_certification0");

        dialog.setContentView(id);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView tvContent = dialog.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvContent"));

        String des = SDKModel.getInstance().description;
        // Colours everything after the first 。 red. Example: "A。B" splits to [A, B], so the span
        // runs from index 2 to the end.
        if (des.contains("。")) {
            String[] arr = des.split("。");
            if (arr.length == 2 && TextUtils.isEmpty(arr[1])) {
                tvContent.setText(des);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE4066"));
                SpannableString span = new SpannableString(des);
                span.setSpan(colorSpan, arr[0].length() + 1, des.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.setText(span);
            }
        } else {
            tvContent.setText(des);
        }

        TextView tvExit = dialog.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvExit"));

        TextView tvCertification = dialog.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvCertification"));
        tvCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                has2Cert = true;
                jump2Certification();
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sdkActivity.finish();
                // Follows finish so that the whole process stops, not only this activity.
                System.exit(0);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private Dialog dialog1 = null;

    /**
     * Same as showDialog0 but with no certify button; it is used when idCardType is 1.
     */
    private void showDialog1() {
        if (SDKModel.getInstance().idCardType >= 2) return;
        if (dialog1 != null && dialog1.isShowing()) {
            return;
        }

        this.dialog1 = new Dialog(sdkActivity);

        int id = MResource.getResourceId(sdkActivity, "layout", "yqsdk_certification1");
        dialog1.setContentView(id);

        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView tvContent = dialog1.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvContent"));

        String des = SDKModel.getInstance().description;
        if (des.contains("。")) {
            String[] arr = des.split("。");
            if (arr.length == 2 && TextUtils.isEmpty(arr[1])) {
                tvContent.setText(des);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE4066"));
                SpannableString span = new SpannableString(des);
                span.setSpan(colorSpan, arr[0].length() + 1, des.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.setText(span);
            }
        } else {
            tvContent.setText(des);
        }

        TextView tvExit = dialog1.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvExit"));
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                sdkActivity.finish();
                System.exit(0);
            }
        });
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
    }

    private Dialog dialog2;

    /**
     * Blocked-hours dialog: it reuses the exit-only layout but shows description2 as plain text
     * with no colouring.
     */
    private void showDialog2() {
        Log.e("277sy", "showDialog2()");
        if (SDKModel.getInstance().idCardType >= 2) return;
        if (dialog2 != null && dialog2.isShowing()) {
            return;
        }

        this.dialog2 = new Dialog(sdkActivity);

        int id = MResource.getResourceId(sdkActivity, "layout", "yqsdk_certification1");
        dialog2.setContentView(id);

        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView tvContent = dialog2.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvContent"));

        String des = SDKModel.getInstance().description2;
        tvContent.setText(des);

        TextView tvExit = dialog2.findViewById(MResource.getResourceId(sdkActivity, "id", "yqTvExit"));
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                sdkActivity.finish();
                System.exit(0);
            }
        });
        dialog2.setCancelable(false);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        Log.e("277sy", "showDialog2() - show()");
    }

    /**
     * Called on every successful certification response; the flag turns every call after the first
     * into a no-op.
     */
    private void initTimeDown() {
        // the task can only be scheduled once
        if (isTimeDownStarted) return;
        isTimeDownStarted = true;
        timer.schedule(task, 0, 5000);
    }

    /**
     * Single listener for time updates, id card type and send results; it is also called from the
     * timer thread.
     */
    private SY277GameTimeCallback mGameTimeCallback = null;

    /**
     * A null argument is ignored, so a registered callback can't be cleared this way.
     */
    public void registerGameTimeCallback(SY277GameTimeCallback callback) {
        if (callback != null) {
            mGameTimeCallback = callback;
        }
    }

}
