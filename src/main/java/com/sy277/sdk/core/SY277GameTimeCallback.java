package com.sy277.sdk.core;

/**
 * Told about the real-name timer: online seconds, the id card type, and each time update sent.
 */
public interface SY277GameTimeCallback {
    void onTimeUpdate(int onlineTime);

    void onUserIdCardType(int idCardType);

    void onSend(boolean isSuccess);
}
