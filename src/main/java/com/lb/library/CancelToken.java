package com.lb.library;

/** A flag a running job polls to learn that it was cancelled. */
public class CancelToken {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
