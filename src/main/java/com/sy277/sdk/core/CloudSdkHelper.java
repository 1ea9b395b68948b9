/*
 * Detects whether the game runs in a cloud runtime through the VeMessageChannel client and
 * exchanges small JSON messages with the remote client. init registers a handler. When
 * initialisation succeeds inside a cloud runtime, the handler sets isCloudGame and sends an "auth"
 * request. A later "yqauth:" reply is decoded, checked, stored in _receivedCloudMsg and answered
 * with "auth_ok" or "auth_err". pay and sendCloudMessage send nothing until isCloudGame has been
 * set.
 */
package com.sy277.sdk.core;

import android.app.Activity;

import com.bytedance.vemsgchannel.api.IMessageHandler;
import com.bytedance.vemsgchannel.api.VeMessage;
import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.sy277.sdk.encrypt.MD5Utils;

public class CloudSdkHelper {

    /**
     * Set to true only in onInitSuccess and only in a cloud runtime; it gates every outgoing pay
     * message.
     */
    public static boolean isCloudGame = false;

    /**
     * Holds the last decoded auth payload that passed the content check; it stays empty until
     * then.
     */
    static String _receivedCloudMsg = "";

    public static void init(Activity activity) {
        huoShanInit(activity);
    }

    private static void huoShanInit(Activity activity) {
        // The second argument is "yq" plus the current time in milliseconds, so every init call
        // passes a different value; the third is the MD5 of the package name.
        VeMessageChannelClient.getInstance().init(activity, "yq" + System.currentTimeMillis(), MD5Utils.encode(activity.getPackageName()), new IMessageHandler() {

            @Override
            public void onInitSuccess() {
                if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
                    isCloudGame = true;
                    VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth\"}", false);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }

            @Override
            public void onSendResult(int resultCode, String messageId) {
            }

            @Override
            public void onReceivedMessage(String userId, VeMessage veMessage) {
                String text = veMessage.text;
                if (text.startsWith("yqauth:")) {
                    // startsWith is tested on the untrimmed text, so a message with leading
                    // whitespace is ignored. replace strips every "yqauth:" occurrence, not just
                    // the prefix; for example, "yqauth:abc " becomes "abc".
                    String receivedCloudMsg = text.trim().replace("yqauth:", "");
                    String s = SY277SDK.getInstance().decode(receivedCloudMsg);
                    // The decoded text must contain all four of "uid", "token", "&" and "=". For
                    // example, "uid=1&token=x" passes, while "uid=1" gets "auth_err".
                    if (s.contains("uid") && s.contains("token") & s.contains("&") & s.contains("=")) {
                        _receivedCloudMsg = s;
                        VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth_ok\"}", false);
                    } else {
                        VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth_err\"}", false);
                    }
                }
            }

            @Override
            public void onConnectionStateChanged(int state) {
            }
        });
    }

    public static void pay(String msg) {
        if (isCloudGame) {
            huoShanPay(msg);
        }
    }

    private static void huoShanPay(String msg) {
        if (isCloudGame) {
            // msg is placed verbatim as the payUrl string value inside the JSON.
            VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"pay\",\"payUrl\":\"" + msg + "\"}", false);
        }
    }

    /**
     * This routes through huoShanPay, so every message sent here goes out with type "pay" and the
     * text as payUrl.
     */
    public static void sendCloudMessage(String msg) {
        if (isCloudGame) {
            huoShanPay(msg);
        }
    }
}
