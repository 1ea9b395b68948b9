package com.sy277.sdk.kio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes and pushes them towards their destination. Writes may be buffered
 * until an explicit {@link #flush} is issued or the sink is closed.
 */
public interface Sink extends Closeable, Flushable {
    /**
     * Removes {@code byteCount} bytes from {@code source} and appends them to this.
     */
    void write(Buffer source, long byteCount) throws IOException;

    /**
     * Pushes all buffered bytes to their final destination.
     */
    void flush() throws IOException;

    /**
     * Returns the timeout for this sink.
     */
    Timeout timeout();

    /**
     * Pushes all buffered bytes to their final destination and releases the resources held by this sink.
     */
    @Override
    void close() throws IOException;
}
