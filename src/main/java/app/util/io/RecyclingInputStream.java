/*
 * Pools wrapper streams that forward each call to the stream currently attached. obtain takes a
 * wrapper from the shared queue or creates one and attaches the stream; read and skip store any
 * IOException before rethrowing it so getException can return it later; release clears the state
 * and puts the wrapper back in the pool. A wrapper must not be used after release, since any other
 * caller may obtain it.
 */
package app.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import com.bumptech.glide.util.Util;

/**
 * 可重复利用的InputStream
 **/
public final class RecyclingInputStream extends InputStream {

    /**
     * Shared by all threads; every access is synchronized on the queue itself.
     */
    private static final Queue<RecyclingInputStream> POOL = Util.createQueue(0);

    private InputStream stream;
    /**
     * The last IOException from a read or skip; mark, reset, available and close do not store
     * theirs.
     */
    private IOException exception;

    /**
     * Package-private; code outside the package gets instances from obtain.
     */
    RecyclingInputStream() {
    }

    public static RecyclingInputStream obtain(InputStream stream) {
        RecyclingInputStream result;
        synchronized (POOL) {
            result = POOL.poll();
        }

        if (result == null) {
            result = new RecyclingInputStream();
        }
        // Done outside the lock, since a polled instance has left the queue and no other obtain
        // call can return it.
        result.setStream(stream);
        return result;
    }

    public IOException getException() {
        return this.exception;
    }

    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public void close() throws IOException {
        // Closes only the wrapped stream; the wrapper returns to the pool only through release.
        this.stream.close();
    }

    void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void mark(int readLimit) {
        this.stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return this.stream.read();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return this.stream.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return this.stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    /**
     * release does not close the stream, so the caller closes it first; dropping the references
     * keeps pooled wrappers from holding streams.
     */
    public void release() {
        this.exception = null;
        this.stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return this.stream.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }
}
