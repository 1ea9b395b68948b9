/*
 * A phone-state listener that reports the connection and battery to Unity each time the signal
 * strength changes. SetPower must be given the battery intent and context before the listener is
 * registered. On each callback it sends ShowSigna to CustomManager with a "type^signal^battery"
 * text: on Wi-Fi the signal is the absolute RSSI, otherwise it is the cellular level.
 */
package com.galnorix.xingle.wszc.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.unity3d.player.UnityPlayer;

public class MyPhoneStateListener extends PhoneStateListener {
    public static final String WIFI = "WIFI";
    public static final String MOBILE = "MOBILE";
    public static final String MOBILE_CMWAP = "CMWAP";
    public static final String MOBILE_CMNET = "CMNET";

    boolean isPowerSet = false;
    Intent batteryIntent = null;
    Context context=null;
    WifiManager wifiManager = null;
    /**
     * Must be called before the listener is registered, because the callback uses batteryIntent,
     * context and wifiManager without null checks.
     */
    public void SetPower(Intent batteryIntent,Context context)
    {
        this.batteryIntent = batteryIntent;
        this.isPowerSet = true;
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // battery level from the sticky battery intent
        int level = batteryIntent.getIntExtra("level", 0);

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network is reported the same way as mobile.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int wifiRssi = wifiInfo.getRssi();
            // RSSI is a negative dBm value, so -55 is sent as 55.
            wifiRssi=Math.abs(wifiRssi);

            UnityPlayer.UnitySendMessage("CustomManager", "ShowSigna", "Wifi" + "^" + Integer.toString(wifiRssi) + "^" + Integer.toString(level));
        }
        else
        {
            // The cellular level is on the platform's 0–4 scale, giving for example "Mobile^3^80".
            UnityPlayer.UnitySendMessage("CustomManager", "ShowSigna", "Mobile" + "^" + Integer.toString(signalStrength.getLevel()) + "^" + Integer.toString(level));
        }


    }
}
