package com.sy277.sdk.callback;

/**
 * Receives a response body; null when the request failed.
 */
public interface StringCallback {
    /**
     * HttpCore treats an empty body like a failed request.
     */
    void onResult(String result);
}
