/*
 * Runs tasks one at a time on a single worker thread, and each new task cancels waiting and
 * running tasks whose priority is not higher than its own. execute wraps each command in a
 * PriorityTask and drains the pool queue. It drops the cancelled entries, requeues the rest in
 * their old order, flags the running task, then enqueues the new one. While it runs, each
 * PriorityTask puts itself in the shared currentTask reference, and that is how execute finds the
 * task to cancel. Priority -1 opts out on both sides: such tasks neither cancel others nor get
 * cancelled.
 */
package app.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor threadPool;
    /** The task this executor's thread is running, or null. */
    private final AtomicReference<PriorityTask> currentTask = new AtomicReference<>();

    public PriorityExecutor() {
        // Core and maximum size of 1 with an unbounded queue give one worker, so tasks run in
        // queue order and never overlap.
        threadPool = new ThreadPoolExecutor(1, 1, 1,
                TimeUnit.MINUTES, new LinkedBlockingQueue<>());
    }

    private void cancelRunningLowerPriority(PriorityTask task) {
        PriorityTask current = currentTask.get();
        if (current != null) {
            int otherPriority = current.getPriority();
            // Equal priority also cancels, so the newest of equal tasks wins. A running task is
            // flagged and interrupted, and stops early only if its own code checks isCancelled or
            // the interrupt.
            if (otherPriority != -1 && otherPriority <= task.getPriority()) {
                current.cancel();
            }
        }
    }

    private void cancelQueuedLowerPriority(PriorityTask task) {
        List<Runnable> queue = new ArrayList<>();
        // Draining empties the pool queue so that cancelled tasks can be left out. The survivors
        // are resubmitted in their old order, ahead of the new task.
        threadPool.getQueue().drainTo(queue);

        if (!queue.isEmpty()) {
            for (Iterator<Runnable> iterator = queue.iterator(); iterator.hasNext(); ) {
                // The cast holds because this class only submits PriorityTask instances to the
                // pool.
                PriorityTask queuedTask = (PriorityTask) iterator.next();
                int otherPriority = queuedTask.getPriority();
                if (otherPriority != -1 && otherPriority <= task.getPriority()) {
                    queuedTask.cancel();
                    iterator.remove();
                }
            }
            for (Runnable runnable : queue) {
                threadPool.execute(runnable);
            }
        }
    }

    /**
     * Synchronized so that one call's drain and requeue cannot interleave with another call's. A
     * plain Runnable is given priority 1.
     */
    @Override
    public synchronized void execute(Runnable command) {
        PriorityTask task = command instanceof PriorityTask ?
                (PriorityTask) command :
                new PriorityTask(1, command);

        // A priority of -1 never cancels other tasks
        if (task.priority != -1) {
            cancelQueuedLowerPriority(task);
            cancelRunningLowerPriority(task);
        }

        // Linking the task to this executor's record lets run publish the task, so a later execute
        // can find and cancel it.
        task.currentTask = currentTask;
        threadPool.execute(task);
    }


    /**
     * A Runnable passed to the constructor runs first, then onExecute, which subclasses override
     * to do their work.
     */
    public static class PriorityTask implements Runnable {

        /**
         * The running-task record of the executor that runs this task, set when it is queued.
         */
        private AtomicReference<PriorityTask> currentTask;
        final int priority;
        private Runnable task;
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private Thread runner;

        public PriorityTask(int priority) {
            this.priority = priority;
        }

        public PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        /**
         * Setting the flag first makes run skip a task that has not started. The lock on runner
         * keeps the interrupt off the thread once run has cleared it.
         */
        public void cancel() {
            cancelled.set(true);
            synchronized (this) {
                if (runner != null) {
                    runner.interrupt();
                }
            }
        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        protected void onExecute() {
        }

        /**
         * Must only run through PriorityExecutor.execute, which sets currentTask beforehand.
         * Exceptions from the work are swallowed, and the finally block clears both runner and the
         * running record, so a finished task is never flagged or interrupted later.
         */
        @Override
        public final void run() {
            if (!isCancelled()) {
                currentTask.set(this);
                synchronized (this) {
                    runner = Thread.currentThread();
                }
                try {
                    if (task != null) {
                        task.run();
                    }
                    onExecute();
                } catch (Exception ignored) {
                } finally {
                    synchronized (this) {
                        runner = null;
                    }
                    currentTask.set(null);
                }
            }
        }

    }

}
