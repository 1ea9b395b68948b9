package com.sy277.sdk.qn;

import java.io.IOException;

/**
 * DNS 解析异常
 */

public class DnsException extends IOException {
    /**
     * The message is the name, then a colon and a space, then the detail text.
     */
    public DnsException(String name, String message) {
        super(name + ": " + message);
    }
}
