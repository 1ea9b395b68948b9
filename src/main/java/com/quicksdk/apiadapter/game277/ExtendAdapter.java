/*
 * Serves this channel's single extended function, type 105, by building a JSON object from the
 * user id and the age and real-name values pushed in through the two setters. The object goes to
 * the caller's callback, and the same values are then written into UserAdapter's user info. Until
 * the setters are called, the values are false and 0.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    /**
     * Copied from ActivityAdapter.tag when this instance is built; later changes to that field are
     * not seen here.
     */
    private String tag= ActivityAdapter.tag;
    private boolean adultChannel;
    private int ageChannel;


    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(tag,"adultChannel======="+adultChannel);
    }
    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(tag,"ageChannel======="+ageChannel);
    }
    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag,"isSupportedFunc&&&&&&&&&&&&&&&&"+"funcType==="+funcType);
        // Only 105 reports as supported; every other type returns false.
        return 105 == funcType;
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... objects) {

    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... objects) {
        Log.d(tag,"callFunction&&&&&&&&&&&&&&&&you use"+"funcType==="+funcType);
        // Any other function type is ignored, and the callback is never invoked.
        if (funcType == 105) {
            getVerifiedInfo(activity, baseCallBack);
        }
    }
    private void getVerifiedInfo(Activity activity,BaseCallBack baseCallBack){
        JSONObject jsonObject = new JSONObject();
                // The payload always carries resumeGame as true.
                boolean resumeGame = true;
                try {
                    jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
                    jsonObject.put("age", ageChannel);
                    jsonObject.put("realName", adultChannel);
                    jsonObject.put("resumeGame", resumeGame);
                    jsonObject.put("other", "");
                } catch (JSONException e) {
                }
                String jsonStr = jsonObject.toString();
                Log.d(tag, jsonStr);
                if (baseCallBack != null) {
                    // The callback receives the JSONObject itself, not the string that was logged.
                    baseCallBack.onSuccess(jsonObject);
                }
                // Stores the realName flag the callback was given.
                UserAdapter.getInstance().getUserInfo(activity).setRealName(adultChannel ? "1" : "0");
                // Any age of 18 or over is stored as "18" and anything lower as "0": 20 becomes
                // "18", and 17 or the default 0 becomes "0".
                UserAdapter.getInstance().getUserInfo(activity).setAge(ageChannel>=18?"18":"0");
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        return null;
    }


    public ExtendAdapter() {

    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter;
        static {
            adapter = new ExtendAdapter();
        }
    }
}
