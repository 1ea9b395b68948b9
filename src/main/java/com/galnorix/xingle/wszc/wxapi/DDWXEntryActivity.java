/*
 * Hosts the Unity player as the activity's full-screen view and connects it to Android services.
 * onCreate builds the UnityPlayer, and the lifecycle, memory, focus and input callbacks forward to
 * it. Unity calls the public methods (SDK hooks, clipboard, device checks, screenshot, process
 * scan, signal monitoring), and the replies go back through sendToUnity to the GameObject
 * CustomManager. SDKSendCommon picks a method by reflection from a JSON funcName, so a subclass's
 * overrides of the SDK hooks are the ones that run. The phone-state listener is created by
 * StartSignOrBattery, and only after that do onPause and onResume switch it off and on.
 */
package com.galnorix.xingle.wszc.wxapi;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.Qsu;
import com.bytedance.applog.AppLog;
import com.galnorix.xingle.wszc.JMHttp;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DDWXEntryActivity extends Activity implements IUnityPlayerLifecycleEvents, ActivityCompat.OnRequestPermissionsResultCallback, ISDKMethod {

    /**
     * Created in onCreate; every lifecycle and input method below dereferences it, so none of them
     * may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;

    protected final JMHttp mWxHttp = new JMHttp();

    /**
     * Stays null until StartSignOrBattery runs; the isOpenListener flag guards every use in
     * onPause and onResume.
     */
    TelephonyManager telep;

    /**
     * Set to true only by StartSignOrBattery, after telep and listener are assigned, so true means
     * both are non-null.
     */
    boolean isOpenListener = false;

    MyPhoneStateListener listener = null;

    //////////////////////////////////////////////
    protected boolean pausingState = false;
    //////////////////////////////////////////////

    /**
     * 是否取得Token
     */
    private boolean IsGetToken = false;

    /**
     * 是否启用AppLog统计
     */
    private boolean isOpenJLSDK = false;

    /**
     * 支持的平台类型
     */
    public enum SDKTypeEnum {
        /**
         * The only constant; getIndex returns 1 for it.
         */
        TurboAgentType(1);

        SDKTypeEnum(int index) {
            this.index = index;
        }

        private int index;

        public int getIndex() {
            return this.index;
        }
    }

    public void onThreadHandler(Message msg) {
    }

    public void onUiHandler(Message msg) {
    }

    /**
     * 程序创建时调用
     * @param savedInstanceState
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        // Logged at error level under the tag Unity.
        Log.e("Unity", ">> Activity Create");


        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // fetch cmd line args
        JMHttp.sContext = this;

        // Passes the "unity" extra through the overridable hook and writes the result back, so the
        // player created next reads the adjusted arguments from the intent.
        final String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Asks for the audio and phone-state permissions on every creation in which RECORD_AUDIO
        // is not yet granted.
        GetRecordAudio();
    }
    /**
     * Returns null on malformed input instead of throwing, so callers must expect null.
     */
    public JSONObject DataAnalysis(String DataString){
        JSONObject jsonData=null;
        try {
            jsonData=new JSONObject(DataString);
        } catch (JSONException e) {

        }
        return  jsonData;
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKInit(String data) {
        Log.e("WSZC_SDK","SDK初始化");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKLogin(String data) {
        Log.e("WSZC_SDK","用户登录");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKRecharge(String data) {
        Log.e("WSZC_SDK","用户充值");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKQuit(String data) {
        Log.e("WSZC_SDK","SDK退出");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSendRoleInfo(String data) {
        Log.e("WSZC_SDK","用户角色信息上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSetOnUserAgreed(String data) {

        Log.e("WSZC_SDK","用户协议同意上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSendSign(String data) {
        Log.e("WSZC_SDK","用户注册上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSendRecharge(String data) {
        Log.e("WSZC_SDK","用户充值上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSendLogin(String data) {
        Log.e("WSZC_SDK","用户登录上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void SDKSendOutGame(String data) {
        Log.e("WSZC_SDK","用户退出游戏上报");
    }
    /**
     * 每个SDK都要做的东西，请重写！
     */
    @Override
    public  void TurboAgentCreateRole(String data) {

    }

    /**
     * 通用接口
     * @param data
     */
    public void SDKSendCommon(String data) {
        // If data is not valid JSON, jsonData is null and getString throws a NullPointerException,
        // which the catch below logs.
        JSONObject jsonData= DataAnalysis(data);
        Log.e("WSZC_SDK",">>>>  "+data);
        try {
            String funcName= jsonData.getString("funcName");
            java.lang.reflect.Method method;
            // getMethod finds only public methods, including inherited ones, that take exactly one
            // String. For example, {"funcName":"SDKLogin","uid":"7"} calls SDKLogin with the whole
            // JSON text, not just the uid.
            method = getClass().getMethod(funcName, String.class);
            method.invoke(this, data);
        } catch (Exception e) {
            Log.e("WSZC_SDK","SDKSendCommon Error>>>>  "+e.toString());
        }
    }

    /**
     * 返回SDK通用接口成功消息方法。
     * @param methodName 接口类型
     */
    public  void ReturnSDKCommon(String methodName)
    {
        // The reply carries only the method name.
        sendToUnity("ReturnSDKCommon", methodName);
    }

    /**
     * Identity here; a subclass overrides it to rewrite the Unity command line before the player
     * reads it.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    public boolean isApplicationInBackground() {
        // Returns the protected flag as it stands.
        return pausingState;
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // Sends the task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        // Ends the whole process, not only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Destroys the Unity player before the activity's own teardown.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        if (isOpenListener) {
            telep.listen(listener, PhoneStateListener.LISTEN_NONE);

        }

        if (isOpenJLSDK){
            AppLog.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        if (isOpenListener) {
            telep.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        }

        if (isOpenJLSDK){
            AppLog.onResume(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; all other trim levels are left to the
        // platform.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-key events go straight to Unity; all others take the normal path, which ends in
        // onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    //##########################################自己写的接口#####################################
    public  void SetCardNumber(String ecid)
    {
        // Unlike SetCardNumber1, this also calls Qsu.Log before Qsu.Initialize and logs the ecid
        // value.
        Qsu.Log();
        Qsu.Initialize(ecid);
        Log.e("Unity", ">> Number > "+ecid);
    }
    public  static void SetCardNumber1(String ecid)
    {
        Qsu.Initialize(ecid);
        Log.e("Unity", ">> Number1 >    00000");
    }


    public int GetQsuSecurityPort(String Name, int Port) {
        Log.e("Unity", ">> GetQsuSecurityPort Number >   ");
        // Returns whatever Qsu.CreateSisle gives, unchanged.
        int backData=Qsu.CreateSisle(Name, Port);
        Log.e("Unity", ">> GetQsuSecurityPort Number >    "+Integer.toString(backData));
        Log.e("Unity", ">> GetQsuSecurityPort Number >   ");
        return backData;
    }

    public  String GetQsuSecurityBackPort(String Name, int Port)
    {
        int backData=Qsu.CreateSisle(Name, Port);
        Log.e("Unity", ">> GetQsuSecurityPort Number >    "+Integer.toString(backData));
        Log.e("Unity", ">> GetQsuSecurityPort Number >   ");
        // Same call as GetQsuSecurityPort, but the result comes back as decimal text, for example
        // 8080 becomes "8080".
        return Integer.toString(backData);
    }

    public void copyText(String text){
        try {
            //ClipData类是剪贴板内容的实体类
            ClipData clipData = ClipData.newPlainText("HY", text);
            //getSystemService用来获取系统级别的服务。
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //setPrimaryClip就能将数据复制到剪贴板
            clipboardManager.setPrimaryClip(clipData);
            // Sent only when the clipboard write did not throw; on failure Unity gets no callback.
            sendToUnity("CopyTextCallback",  "success");
        }
        catch (Exception ex)
        {
            Log.e("Unity", ">> copyText exception > "+ ex.toString());
        }
    }

    public void getCopyText(String tag){
        try {
            //getSystemService用来获取系统级别的服务。
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //getPrimaryClip()用来获取复制到剪贴板的数据
            ClipData getPrimaryClip = clipboardManager.getPrimaryClip();
            //这里只是获取第一条数据
            ClipData.Item item = getPrimaryClip.getItemAt(0);
            //getText()：获取到的剪贴板内容
            //toString() ： ClipData.Item 可以包含文本。
            String text = item.getText().toString();
            // For tag "a" and text "b", the message is {tag="a"; text="b";}.
            sendToUnity("GetCopyTextCallback", "{tag=\"" + tag + "\"; text=\"" + text +"\";}");
        }
        catch (Exception ex)
        {
            Log.e("Unity", ">> getCopyText exception > "+ ex.toString());
            // An empty clipboard (null primary clip) or an item without text throws here, so Unity
            // still gets a reply, with an empty text.
            sendToUnity("GetCopyTextCallback", "{tag=\"" + tag + "\"; text=\"\";}");
        }
    }

    public static Boolean notHasLightSensorManager(Context context) {

        SensorManager sensorManager = (SensorManager) context

                .getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        if (null == sensor) {

            // True means the device reports no light sensor.
            return true;

        }

        return false;

    }

    public boolean isEmulator() {
        String product = Build.PRODUCT;
        // A product such as "sdk_gphone_x86" matches "sdk_" and returns true without checking
        // sensors.
        boolean checkProperty = product != null && (product.equals("sdk")
                || product.contains("_sdk")
                || product.contains("sdk_"));
        if (!checkProperty) {
            Context ctx = this.getApplicationContext();
            SensorManager mSensorMgr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            Sensor tempSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
            // The sensor checks run only when the product name did not match; a missing light
            // sensor, and then a missing proximity sensor, each count as an emulator.
            checkProperty |= (null == tempSensor);
            if (!checkProperty) {
                tempSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                checkProperty |= (null == tempSensor);
            }
        }
        Log.d("Unity", "isEmulator : " + checkProperty);
        return checkProperty;

    }
 
    public void SavePng(String Cont) {
        // Captures the whole window, including the Unity surface's view, through the decor view's
        // drawing cache.
        View view = getWindow().getDecorView();
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        // 必须调用此方法
        view.buildDrawingCache();
        // 获取图像缓存
        Bitmap bitmap = view.getDrawingCache();
        // If getDCIM returns "", the path is just the bare file name.
        String path = getDCIM() + "账号密码.jpg";
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Overwrites any earlier image at the same path; the finally block closes the stream
            // even when compress throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDCIM() {
        String state = Environment.getExternalStorageState();
        // Returns "" when external storage is not mounted, and callers join it with a file name as
        // is.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return "";
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        String DCIM = path + "/dcim/";
        // Tries the lowercase folder first, then the uppercase one, and creates the uppercase one
        // if neither exists.
        if (new File(DCIM).exists()) {
            return DCIM;
        }
        DCIM = path + "/DCIM/";
        File fd = new File(DCIM);
        if (fd.exists()) {
            return DCIM;
        }
        if (fd.mkdirs()) {
            return DCIM;
        }
        // Reached only when mkdirs fails.
        return "";
    }

    public void StartSignOrBattery(String ApiStr)
    {
        // a listener from an earlier call stops before this one replaces it
        if (isOpenListener) telep.listen(listener, PhoneStateListener.LISTEN_NONE);

        listener = new MyPhoneStateListener();

        // With a null receiver nothing is registered; the call returns the last sticky battery
        // broadcast. That snapshot is not updated later, so the level the listener reports stays
        // fixed until this method runs again.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


       // Must come before listen, since the callback uses the battery intent and context without
       // null checks.
       listener.SetPower(batteryIntent,this);


        telep = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        telep.listen(listener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Set last, so onPause and onResume toggle the listener only once it is registered.
        isOpenListener=true;
    }
    private void GetRecordAudio() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PRECISE_PHONE_STATE
        };
        //需要动态申请的权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Asks for all three permissions with request code 1; the result reaches
            // onRequestPermissionsResult, which only calls super.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }
    public void CheckAppPackage(String APPKey) throws SecurityException {
        Log.e("CheckAppPackage",APPKey+"  userPackageName");

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Each process name is compared to APPKey, first for equality and then for containment;
        // the first match sends "1". If nothing matches, Unity gets no reply.
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            Log.e("CheckAppPackage", runningAppProcessInfo.processName+"  SysTemPackageName");
            if (runningAppProcessInfo.processName.equals(APPKey)) {
                // Both importance branches send the same "1"; they differ only in their log text.
                if(runningAppProcessInfo.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    Log.e("BaMen0000", runningAppProcessInfo.processName + "    this Package Is Running ");
                    sendToUnity("CheckAppPackageBack", "1");
                    return;
                }
                else
                {
                    Log.e("BaMen0000", runningAppProcessInfo.processName + "   this Package Is Running Backstage");
                    sendToUnity("CheckAppPackageBack", "1");
                    return;
                }
            }
            if(runningAppProcessInfo.processName.indexOf(APPKey)!=-1){
                Log.e("BaMen0000", runningAppProcessInfo.processName+"   this Package Is Contain string ");
                sendToUnity("CheckAppPackageBack", "1");
                break;
            }
        }
    }
    public long getSystemTime(){
        // Milliseconds since the Unix epoch.
        return System.currentTimeMillis();
    }
    private void sendToUnity(String methodName, String msg) {
        // Every reply from this class goes to the Unity GameObject CustomManager.
        UnityPlayer.UnitySendMessage("CustomManager", methodName, msg);
    }
}
