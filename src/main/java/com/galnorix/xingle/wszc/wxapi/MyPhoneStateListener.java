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

/**
 * Sends signal and battery to Unity as "type^signal^battery", for example "Wifi^55^80". Each
 * signal-strength change produces one message.
 */
public class MyPhoneStateListener extends PhoneStateListener {
    public static final String WIFI = "WIFI";
    public static final String MOBILE = "MOBILE";
    public static final String MOBILE_CMWAP = "CMWAP";
    public static final String MOBILE_CMNET = "CMNET";

    boolean isSetP = false;
    Intent it = null;
    Context ctt=null;
    WifiManager wfm = null;
    /**
     * Must be called before the listener is registered, because the callback uses it, ctt and wfm
     * without null checks.
     */
    public void SetPower(Intent it,Context ctt)
    {
        this.it = it;
        this.isSetP = true;
        this.ctt = ctt;
        wfm = (WifiManager) this.ctt.getSystemService(Context.WIFI_SERVICE);
    }
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // battery level from the sticky battery intent
        int level = it.getIntExtra("level", 0);

        ConnectivityManager connectivityManager = (ConnectivityManager) this.ctt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        if (activeNetInfo != null && activeNetInfo.getType() == 1) {
            WifiInfo wifiInfor = wfm.getConnectionInfo();
            int signalStrength2 = wifiInfor.getRssi();
            // RSSI is negative dBm, so -55 is sent as 55, and a smaller number means a stronger
            // signal.
            signalStrength2=Math.abs(signalStrength2);

            UnityPlayer.UnitySendMessage("CustomManager", "ShowSigna", "Wifi" + "^" + Integer.toString(signalStrength2) + "^" + Integer.toString(level));
        }
        else
        {
            signalStrength.getCdmaDbm();
            // Mobile sends the platform level from 0 to 4 instead of dBm, so the two types use
            // different scales.
            UnityPlayer.UnitySendMessage("CustomManager", "ShowSigna", "Mobile" + "^" + Integer.toString(signalStrength.getLevel()) + "^" + Integer.toString(level));
        }


    }
}
