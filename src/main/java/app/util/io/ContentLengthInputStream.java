/*
 * Counts every byte delivered by the read methods and, once the wrapped stream reports end of
 * stream, compares that count with the length given to obtain, the only way to create an instance.
 */
package app.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从服务器下载的流数据，实际返回的数据量可能小于预期值<br>
 * 流结束时若读取的数据量小于预期长度则抛出异常
 **/
public final class ContentLengthInputStream extends FilterInputStream {
    private final long expectedLength;
    private int bytesRead;

    private ContentLengthInputStream(InputStream in, long contentLength) {
        super(in);
        this.expectedLength = contentLength;
    }

    /**
     * A non-negative count is added; -1 means end of stream and starts the length check. E.g.
     * expected 100, 60 read, then -1 throws; a zero-length read adds nothing.
     */
    private int countRead(int read) throws IOException {
        if (read >= 0) bytesRead += read;
        else {
            long bytesExpected = this.expectedLength - this.bytesRead;
            if (bytesExpected > 0) {
                throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
            }
        }
        return read;
    }

    public static InputStream obtain(InputStream in, long contentLength) {
        return new ContentLengthInputStream(in, contentLength);
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports, cut
        // to int.
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // The single-byte result is a byte value rather than a count, so it is turned into 1 or -1
        // before counting.
        this.countRead(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routed through the three-argument read so these bytes are counted there.
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return this.countRead(super.read(buffer, byteOffset, byteCount));
    }
}
