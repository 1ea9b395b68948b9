/*
 * Resolves a Domain into Record entries for the given NetworkInfo, and may throw IOException.
 */
package com.sy277.sdk.qn;

import java.io.IOException;

/**
 * 域名解析客户端接口.
 */

public interface IResolver {

    /**
     * Interface fields are implicitly public, static and final, so this is a shared constant.
     */
    static int DNS_DEFAULT_TIMEOUT = 10;

    Record[] resolve(Domain domain, NetworkInfo info) throws IOException;
}
