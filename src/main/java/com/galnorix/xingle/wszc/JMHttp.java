package com.galnorix.xingle.wszc;

import android.content.Context;

/**
 * HTTP helper of the Unity activity; DDWXEntryActivity creates one and sets sContext to itself
 * in onCreate.
 */
public class JMHttp {

    /**
     * Static, so code without the activity reaches it. The last activity to set it wins.
     */
    public static Context sContext;
}
