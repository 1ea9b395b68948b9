package com.sy277.sdk.kio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that keeps a buffer internally so that callers can do small reads without a performance
 * penalty.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    /**
     * Returns this source's internal buffer.
     *
     * @deprecated Use {@link #getBuffer()}.
     */
    @Deprecated
    Buffer buffer();

    /**
     * Returns the same internal buffer as the deprecated buffer(), and is the accessor to use in
     * its place. It holds the bytes that have already been read from upstream but not yet consumed
     * by callers. Bytes taken from this buffer are gone from this source as well, because there is
     * no separate copy. Calls such as request and require fill this buffer, so its size afterwards
     * tells how much can be read without blocking.
     */
    Buffer getBuffer();

    /**
     * Returns true if there are no more bytes in this source.  This will block until there are bytes
     * to read or the source is definitely exhausted.
     */
    boolean exhausted() throws IOException;

    /**
     * Returns when the buffer contains at least {@code byteCount} bytes, expanding it as
     * necessary. Returns true if the requested number of bytes were acquired and false if
     * the stream ran out of bytes first.
     */
    boolean request(long byteCount) throws IOException;

    /**
     * Returns when the buffer contains at least {@code byteCount} bytes, expanding it as
     * necessary. Throws an {@code EOFException} if the requested number of bytes were not acquired
     * before the stream is exhausted.
     */
    void require(long byteCount) throws IOException;

    /**
     * Removes a byte from this source and returns it.
     */
    byte readByte() throws IOException;

    /**
     * Removes two bytes from this source and returns a little-endian short built from them.
     */
    short readShortLe() throws IOException;

    /**
     * Tries to read data from this until the next line delimiter (\n or \r\n).
     * <p>
     * If a line delimiter is found, this consumes the delimiter but does not include it in the
     * returned string. If no line delimiter is found, this returns the whole of the stream
     */
    String readUtf8Line() throws IOException;

    /**
     * Removes all bytes from this, appends them to {@code sink}, and returns the total number of
     * bytes written to {@code sink}.
     */
    long readAll(Sink sink) throws IOException;

    /**
     * Removes all remaining bytes from source and returns them as a {@link String} decoded with
     * {@code charset}.
     */
    String readString(Charset charset) throws IOException;

    /**
     * Removes {@code byteCount} bytes from this, decodes them as {@code charset}, and returns the
     * string.
     */
    String readString(long byteCount, Charset charset) throws IOException;

    /**
     * Returns an input stream that reads from this source.
     */
    InputStream inputStream();

    /**
     * Removes all bytes from this source, decodes them as UTF-8, and returns the string.
     */
    String readUtf8() throws IOException;

    /**
     * Removes {@code byteCount} bytes from this source, decode them as UTF-8 and return the string.
     */
    String readUtf8(long byteCount) throws IOException;

    /**
     * Removes and returns a UTF-8 code point from this source.
     */
    int readUtf8CodePoint() throws IOException;

    /**
     * Removes all bytes from this and returns them as a byte array.
     */
    byte[] readByteArray() throws IOException;

    /**
     * Removes {@code byteCount} bytes from this and returns them as a byte array.
     */
    byte[] readByteArray(long byteCount) throws IOException;

    /**
     * Removes all bytes from this and returns them as a byte string.
     */
    ByteString readByteString() throws IOException;

    /**
     * Removes {@code byteCount} bytes from this and returns them as a byte string.
     */
    ByteString readByteString(long byteCount) throws IOException;

    /**
     * Finds the first string in {@code options} that is a prefix of this buffer, and skips it. This
     * requires that the data in this buffer be UTF-8 encoded bytes.
     * <p>
     * <p>When searching for a match, selects an arbitrary element of {@code options} if more than one
     * option matches this buffer. Generally this is the longest match, but this is not guaranteed. To
     * ensure that the longest match is found construct the {@code options} in an order such that no
     * shorter option precedes any longer option which shares a common prefix. For example, given the
     * input {@code ac}, {@code [a, abc]} will select {@code a}, while {@code [abc, a]} will select
     * {@code abc}.
     *
     * @return the index of the selected option, or -1 if no option was found.
     */
    int select(Options options) throws IOException;

    /**
     * Copy {@code byteCount} bytes from this source to {@code sink}.  Returns when sink has been
     * filled exactly, blocking as necessary.
     */
    void readFully(Buffer sink, long byteCount) throws IOException;

    /**
     * Removes exactly {@code sink.length} bytes from this source and copies them into {@code sink}.
     */
    void readFully(byte[] sink) throws IOException;

    /**
     * Removes bytes from this and copies them into {@code sink}. Returns the number of bytes read, or
     * -1 if this source is exhausted.
     */
    int read(byte[] sink) throws IOException;

    /**
     * Removes bytes from this and copies them into {@code sink} at the given {@code offset}. Returns
     * the number of bytes read, or -1 if this source is exhausted.
     */
    int read(byte[] sink, int offset, int byteCount) throws IOException;

    /**
     * Discards {@code byteCount} bytes from this source.
     */
    void skip(long byteCount) throws IOException;

    /**
     * Removes a little-endian integer from this source and returns its value.
     */
    int readIntLe() throws IOException;

    /**
     * Returns the index of the next occurrence of {@code b}, or -1 if the byte is not found.
     */
    long indexOf(byte b) throws IOException;

    /**
     * Returns the index of the next occurrence of {@code b} at or after {@code fromIndex}, or -1 if
     * the byte is not found.
     */
    long indexOf(byte b, long fromIndex) throws IOException;

    /**
     * Returns the index of the next occurrence of {@code b} at or after {@code fromIndex} and before
     * {@code toIndex}, or -1 if the byte is not found.
     */
    long indexOf(byte b, long fromIndex, long toIndex) throws IOException;

    /**
     * Returns the index of the first occurrence of {@code bytes}, or -1 if it is not found.
     */
    long indexOf(ByteString bytes) throws IOException;

    /**
     * Returns the index of the first occurrence of {@code bytes} at or after {@code fromIndex}, or -1
     * if it is not found.
     */
    long indexOf(ByteString bytes, long fromIndex) throws IOException;

    /**
     * Returns the next index in this that is a member of {@code targetBytes}. Returns -1 if no such
     * byte is found
     */
    long indexOfElement(ByteString targetBytes) throws IOException;

    /**
     * Returns the next index in this at or after {@code fromIndex} that is a member of {@code
     * targetBytes}. Returns -1 if no such byte is found
     */
    long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException;

    /** Returns true if the bytes at {@code offset} in this source equal {@code bytes}. */
    boolean rangeEquals(long offset, ByteString bytes) throws IOException;

    /**
     * Returns true if {@code byteCount} bytes at {@code offset} in this source equal {@code bytes}
     * at {@code bytesOffset}.
     */
    boolean rangeEquals(
            long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException;

    /**
     * Returns a new {@link BufferedSource} that can read data from {@code this} without consuming it.
     * The returned source becomes invalid once {@code this} is next read or closed.
     */
    BufferedSource peek();

    /**
     * Removes two bytes from this, interprets them as a 16-bit big-endian short, and returns that
     * value.
     */
    public short readShort() throws IOException;

    /**
     * Removes four bytes from this, interpret as a 32-bit big-endian integer, and returns that value.
     */
    public int readInt() throws IOException;

    /**
     * Removes eight bytes from this, interpret as a 64-bit big-endian long, and returns that value.
     */
    public long readLong() throws IOException;

    /**
     * Removes eight bytes from this, interpret as a 64-bit little-endian long, and returns that
     * value.
     */
    public long readLongLe() throws IOException;

    /**
     * Reads a long from this source in decimal ASCII digits.
     */
    public long readDecimalLong() throws IOException;

    /**
     * Reads an unsigned long from this source in hexadecimal ASCII digits.
     */
    public long readHexadecimalUnsignedLong() throws IOException;

    /**
     * Removes and returns the data up to but not including the next line terminator ({@code '\n'}
     * or {@code '\r\n'}), consuming the terminator.
     */
    String readUtf8LineStrict() throws IOException;

    /**
     * Like {@link #readUtf8LineStrict()}, but looks for the line terminator within at most
     * {@code limit} bytes.
     */
    String readUtf8LineStrict(long limit) throws IOException;

}
