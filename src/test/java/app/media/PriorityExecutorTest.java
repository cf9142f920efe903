/*
 * Checks that a new task on a PriorityExecutor cancels the PriorityTask still running on that same
 * executor, while a task on another executor leaves it alone. The started latch proves the first
 * task is running, and the release latch keeps it blocked until the end.
 */
package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PriorityExecutorTest {

    @Test
    public void aTaskCancelsOnlyTheRunningTaskOfItsOwnExecutor() throws Exception {
        PriorityExecutor first = new PriorityExecutor();
        PriorityExecutor second = new PriorityExecutor();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        PriorityExecutor.PriorityTask running = new PriorityExecutor.PriorityTask(1, () -> {
            started.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        first.execute(running);
        assertTrue(started.await(10, TimeUnit.SECONDS));

        CountDownLatch done = new CountDownLatch(1);
        // Waiting on done proves that the second executor actually ran its task before the cancel
        // state is checked.
        second.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(running.isCancelled());

        // isCancelled is checked right after execute returns, so the running task must be marked
        // cancelled within execute itself.
        first.execute(() -> {
        });
        assertTrue(running.isCancelled());
        // Unblocks the first task so that its thread can finish.
        release.countDown();
    }
}
