package com.sy277.sdk.qn;

public final class Version {
    /**
     * A compile-time constant, inlined into any class that references it.
     */
    public static final String VERSION = "2.0.1";
}
