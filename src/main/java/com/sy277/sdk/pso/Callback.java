/*
 * Reports success or an exception for an operation; EmptyCallback implements both as no-ops for
 * callers that need neither.
 */
package com.sy277.sdk.pso;

public interface Callback {
    void onSuccess();

    void onError(Exception e);

    class EmptyCallback implements Callback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
