/*
 * Holds one version string as a compile-time constant, which the compiler inlines into every class
 * that reads it.
 */
package com.sy277.sdk.qn;

public final class Version {
    public static final String VERSION = "2.0.1";
}
