package com.sy277.sdk.kio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes. Sources must be closed as resources may be held in buffering layers.
 * <p>
 * <p>See also {@link BufferedSource}, which is a much more convenient interface to use to read
 * data from a source.
 *
 * @see com.sy277.sdk.kio.Sink
 */
public interface Source extends Closeable {

    /**
     * Removes at least 1, and up to {@code byteCount} bytes from this and appends them to
     * {@code sink}. Returns the number of bytes read, or -1 if this source is exhausted.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /**
     * Returns the timeout for this source.
     */
    Timeout timeout();

    /**
     * Closes this source and releases the resources held by this source.
     */
    @Override
    void close() throws IOException;
}
