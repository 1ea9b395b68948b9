package com.sy277.sdk.kio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;

/**
 * A sink that keeps a buffer internally so that callers can do small writes without a performance
 * penalty.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    /**
     * Returns this sink's internal buffer.
     */
    Buffer buffer();

    /**
     * Writes all buffered data to the underlying sink, if one exists. Then that sink is recursively
     * flushed which pushes data as far as possible towards its ultimate destination.
     */
    @Override
    void flush() throws IOException;

    /**
     * Writes the contents of this buffer to the underlying {@linkplain Sink sink}.
     *
     * <p>Typically application code will want to call {@link #flush}, which both performs this
     * operation and also pushes data further towards its ultimate destination.
     */
    BufferedSink emit() throws IOException;

    /**
     * Writes complete segments to the underlying {@linkplain Sink sink}. Like {@link #emit} this
     * method will have no effect if there are no complete segments available to write.
     */
    BufferedSink emitCompleteSegments() throws IOException;

    /**
     * Returns an output stream that writes to this sink.
     */
    OutputStream outputStream();

    /**
     * Writes string encoded with {@code charset} into this sink.
     */
    BufferedSink writeString(String string, Charset charset) throws IOException;

    /**
     * Writes {@code beginIndex} inclusive to {@code endIndex} exclusive characters from
     * {@code string} to this sink using {@code charset} for encoding.
     */
    BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException;

    /**
     * Writes {@code byteString} to this sink.
     */
    BufferedSink write(ByteString byteString) throws IOException;

    /**
     * Removes {@code byteCount} bytes from {@code source} and writes them to this sink.
     */
    BufferedSink write(Source source, long byteCount) throws IOException;

    /** Removes all bytes from {@code source} and writes them to this sink. */
    long writeAll(Source source) throws IOException;

    /**
     * Encodes {@code string} in UTF-8 and writes the result into this sink.
     */
    BufferedSink writeUtf8(String string) throws IOException;

    /**
     * Encodes the characters at {@code beginIndex} up to {@code endIndex} from {@code string} in
     * UTF-8 and writes the result into this sink.
     */
    BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

    /**
     * Encodes {@code codePoint} in UTF-8 and writes the result into this sink.
     */
    BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

    /**
     * Writes {@code source} to this sink.
     */
    BufferedSink write(byte[] source) throws IOException;

    /**
     * Writes {@code byteCount} bytes from {@code source} to this sink starting at {@code offset}.
     */
    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Writes a byte to this sink.
     */
    BufferedSink writeByte(int b) throws IOException;

    /**
     * Writes a big-endian short to this sink.
     */
    BufferedSink writeShort(int s) throws IOException;

    /**
     * Writes a little-endian short to this sink.
     */
    BufferedSink writeShortLe(int s) throws IOException;

    /**
     * Encodes {@code v} in decimal ASCII digits and writes the result into this sink.
     */
    BufferedSink writeDecimalLong(long v) throws IOException;

    /**
     * Encodes {@code v} in hexadecimal ASCII digits and writes the result into this sink.
     */
    BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

    /**
     * Encodes {@code i} as four big-endian bytes and writes the result into this sink.
     */
    BufferedSink writeInt(int i) throws IOException;

    /**
     * Encodes {@code i} as four little-endian bytes and writes the result into this sink.
     */
    BufferedSink writeIntLe(int i) throws IOException;

    /**
     * Encodes {@code v} as eight big-endian bytes and writes the result into this sink.
     */
    BufferedSink writeLong(long v) throws IOException;

    /**
     * Encodes {@code v} as eight little-endian bytes and writes the result into this sink.
     */
    BufferedSink writeLongLe(long v) throws IOException;
}
