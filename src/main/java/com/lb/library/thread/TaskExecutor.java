package com.lb.library.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A serial queue: tasks run one after another, in submission order, on one background thread. */
public class TaskExecutor {

    public static class Task implements Runnable {
        private final int type;
        private final Runnable runnable;

        /** type tells the kinds of work of one queue apart (callers' own numbers). */
        public Task(int type, Runnable runnable) {
            this.type = type;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Task task) {
        executor.execute(task);
    }
}
