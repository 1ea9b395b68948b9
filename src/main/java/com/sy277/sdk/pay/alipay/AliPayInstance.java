/*
 * Runs Alipay PayTask payments on new threads and hands each raw result back as a Message.
 * getInstance keeps one static instance and rebinds its Activity on every call. pay and payV2 then
 * build a PayTask against that Activity and send the result to the caller's Handler, with what set
 * to 1 for the string result and 2 for the map result. The inner handler turns either form into a
 * resultStatus code and shows a toast for success, pending or failure.
 */
package com.sy277.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sy277.sdk.utils.L;

import java.util.Map;

public class AliPayInstance {

    private static AliPayInstance instance;

    /**
     * Read by the worker thread when it creates PayTask, not captured when pay is called.
     */
    private Activity mContext;

    public static final int SDK_PAY_FLAG_V1 = 1;
    public static final int SDK_PAY_FLAG_V2 = 2;
    public static final int SDK_CHECK_FLAG = 2;

    private AliPayInstance(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Later calls return the same instance, bound to the Activity of the latest call.
     */
    public static AliPayInstance getInstance(Activity mContext) {
        if (instance == null) {
            synchronized (AliPayInstance.class) {
                instance = new AliPayInstance(mContext);
            }
        }
        // Runs on every call, so the instance always uses the Activity passed most recently.
        instance.mContext = mContext;
        return instance;
    }

    /**
     * The result arrives as a message on handler, handled on that handler's thread.
     */
    public void pay(String payInfo, Handler handler) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                L.e("payInfo:"+payInfo);
                // This call returns the result directly and therefore blocks, which is why it runs
                // on its own thread rather than the caller's.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V1;
                msg.obj = result;
                // handler must not be null; handleMessage then runs on the thread of that
                // handler's Looper.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payV2(String payInfo, Handler handler) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                L.e("payInfo:"+payInfo);
                // The map result goes into obj as is; a receiver tells the two forms apart by what
                // or by instanceof.
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * first getInstance call needs a thread with a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG_V1:
                case SDK_PAY_FLAG_V2:
                    String resultStatus = "";
                    // Both result forms are reduced to resultStatus through Result; any other obj
                    // leaves it empty, which ends in the failure toast.
                    if (msg.obj instanceof String) {
                        Result resultObj = new Result((String) msg.obj);
                        resultStatus = resultObj.resultStatus;
                    } else if (msg.obj instanceof Map) {
                        Result resultObj = new Result((Map<String, String>) msg.obj);
                        resultStatus = resultObj.resultStatus;
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
