// Stand-in for the Lorvinia render queue (com.lorvinia.pulse.DispatchQueue): one worker thread.
package com.lorvinia.pulse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DispatchQueue {
    private volatile Thread worker;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DispatchQueue");
        t.setDaemon(true);
        worker = t;
        return t;
    });

    /** Runs the task on the queue and waits for it; inline when already on the queue. */
    public void runSync(Runnable task) {
        if (Thread.currentThread() == worker) {
            task.run();
            return;
        }
        Future<?> f = executor.submit(task);
        try {
            f.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        }
    }

    public void runAsync(Runnable task) {
        executor.execute(task);
    }

    /** Ends the worker thread once the tasks already queued have run. */
    public void quit() {
        executor.shutdown();
    }
}
