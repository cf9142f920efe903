package com.lb.library.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskExecutorTest {

    @Test
    public void tasksRunOneAtATimeInSubmissionOrder() throws Exception {
        // The music player queues play / pause / release and relies on them not overlapping.
        TaskExecutor executor = new TaskExecutor();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        List<Integer> expected = new ArrayList<>();
        int[] running = {0};
        boolean[] overlapped = {false};
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            expected.add(n);
            executor.execute(new TaskExecutor.Task(n % 2 == 0 ? 32 : 16, () -> {
                overlapped[0] |= ++running[0] > 1;
                order.add(n);
                running[0]--;
                done.countDown();
            }));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(expected, order);
        assertEquals(false, overlapped[0]);
    }
}
