package com.sy277.sdk.qn;

import java.io.IOException;

/**
 * 域名解析客户端接口.
 */

public interface IResolver {

    /**
     * Interface fields are implicitly public static final. The value is 10, and its unit is not
     * stated here.
     */
    static int DNS_DEFAULT_TIMEOUT = 10;

    Record[] resolve(Domain domain, NetworkInfo info) throws IOException;
}
