// Stand-in for QuickSDK's channel settings (com.quicksdk.utility.AppConfig): the host sets the
// channel's values (appId, gameId, appKey, quicksdk_channel_name, callbackUrl) with setConfigValue before the adapters read them.
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Map<String, String> values = new HashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    public synchronized void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    /** The value set for key, or null when none was set. */
    public synchronized String getConfigValue(String key) {
        return values.get(key);
    }
}
