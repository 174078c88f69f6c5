/*
 * Exercises TaskQueue with Step tasks that append to a shared log when they execute, finish or
 * fail. The steps come from a source that hands out a fixed list and then null. Each test reads
 * the queue's behaviour off the order of log entries: SYNC tasks run back to back within one call,
 * and an ASYNC task holds the queue until finishWithData or finishTask names it. The idle callback
 * logs once the source is empty.
 */
package com.obtatec.cloud.gpe.core.data.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    private final List<String> log = new ArrayList<>();
    private final TaskQueue queue = new TaskQueue();

    private class Step implements Task {
        final String id;
        final TaskMode mode;
        int retries;

        Step(String id, TaskMode mode, int retries) {
            this.id = id;
            this.mode = mode;
            this.retries = retries;
        }

        public boolean hasHandleId(String handleId) {
            return id.equals(handleId);
        }

        public TaskMode execute() {
            log.add(id);
            return mode;
        }

        /**
         * Post-decrement: a Step built with retries 1 answers true once and then false, so the
         * first failure is retried and the second is reported through onError.
         */
        public boolean shouldRetry(String handleId, int result) {
            return retries-- > 0;
        }

        public void onError(int result) {
            log.add(id + " error " + result);
        }

        public void onResult(Object data) {
            log.add(id + " result " + data);
        }
    }

    private void give(Step... steps) {
        final LinkedList<Step> pending = new LinkedList<>(Arrays.asList(steps));
        queue.addTask(new TaskSource() {
            public boolean isActive() {
                return true;
            }

            public Task nextTask() {
                return pending.poll();
            }
        });
        queue.addCallback(() -> log.add("idle"));
    }

    @Test
    public void runsOneAsyncTaskAtATimeAndSyncTasksBackToBack() {
        give(new Step("s1", TaskMode.SYNC, 0), new Step("a1", TaskMode.ASYNC, 0), new Step("s2", TaskMode.SYNC, 0));
        queue.start();
        assertEquals(Arrays.asList("s1", "a1"), log);
        // s2 has not started yet, so finishing it throws. Once a1 finishes, s2 runs synchronously
        // and the queue goes idle, leaving no task for a second finishTask of a1.
        assertThrows(RuntimeException.class, () -> queue.finishWithData("s2", "x"));

        queue.finishWithData("a1", "x");
        assertEquals(Arrays.asList("s1", "a1", "a1 result x", "s2", "idle"), log);
        assertThrows(NullPointerException.class, () -> queue.finishTask("a1", 0));
    }

    @Test
    public void retriesAFailedTaskThenReportsTheError() {
        give(new Step("a1", TaskMode.ASYNC, 1), new Step("s1", TaskMode.SYNC, 0));
        queue.start();
        queue.finishTask("a1", 5);
        assertEquals(Arrays.asList("a1", "a1"), log);
        queue.finishTask("a1", 5);
        assertEquals(Arrays.asList("a1", "a1", "a1 error 5", "s1", "idle"), log);
    }
}
