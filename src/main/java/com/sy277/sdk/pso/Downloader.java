/*
 * Turns a Request into a Response, possibly throwing IOException, and can be shut down.
 */
package com.sy277.sdk.pso;

import com.sy277.sdk.htp3.Response;

import java.io.IOException;

public interface Downloader {
    Response load(com.sy277.sdk.htp3.Request request) throws IOException;

    void shutdown();
}
