/*
 * After mark, the bytes that reads and skips may consume are capped at the mark's read limit.
 * markLimit holds the bytes still allowed, with UNSET meaning no cap; reads and skips use it up,
 * and reset removes the cap.
 */
package app.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调用mark之后，读取和跳过的字节数不超过标记的上限
 **/
public class MarkLimitInputStream extends FilterInputStream {

    /**
     * Sentinel meaning no mark is active.
     */
    private static final int UNSET = Integer.MIN_VALUE;
    private int markLimit;

    public MarkLimitInputStream(InputStream inputStream) {
        super(inputStream);
        this.markLimit = UNSET;
    }

    /**
     * Returns -1 once the remaining allowance is 0, the request cut to the allowance when it is
     * larger, or the request unchanged when no mark is set; e.g. allowance 10 and a request for 64
     * gives 10.
     */
    private long clampToLimit(long byteCount) {
        if (markLimit == 0) {
            return -1;
        } else if (markLimit != UNSET && byteCount > markLimit) {
            return markLimit;
        }
        return byteCount;
    }

    private void consumeLimit(long byteCount) {
        // An end-of-stream result of -1 is not subtracted.
        if (markLimit != UNSET && byteCount != -1) {
            markLimit -= byteCount;
        }
    }

    @Override
    public int available() throws IOException {
        return markLimit == UNSET ? super.available() : Math.min(markLimit, super.available());
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.markLimit = readLimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int value = super.read();
        consumeLimit(1);
        return value;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // The cast keeps the value, because the result is never larger than the int that was
        // passed in.
        byteCount = (int) clampToLimit(byteCount);
        if (byteCount == -1) {
            return -1;
        }

        int read = super.read(buffer, byteOffset, byteCount);
        consumeLimit(read);
        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // After reset the stream stays uncapped until the next mark.
        markLimit = UNSET;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        // A used-up allowance skips nothing, and 0 is returned as skip allows.
        if (byteCount == -1) {
            return 0;
        }

        long skipped = super.skip(byteCount);
        consumeLimit(skipped);
        return skipped;
    }
}
