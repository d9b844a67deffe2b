/*
 * Runs two kinds of queued work and checks what each one hands back. FlakyTask instances go
 * through a TaskPool whose results are delivered by an inline executor, and the test waits on each
 * task's latch before reading its fields. Three Step tasks are chained through EventHelper, and
 * the test polls the main looper until the feedback callback has filled the shared array. setUp
 * registers a log service before every test, ahead of any pool or helper use.
 */
package com.lib.trans.event;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.queue.ExecutorResultDelivery;
import com.lib.trans.event.queue.LimitedRetryPolicy;
import com.lib.trans.event.queue.Task;
import com.lib.trans.event.queue.TaskPool;
import com.lib.trans.event.task.InputOutputTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The task pool's retry rule, and a linked event run by EventHelper as HttpRequest.execute does.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
    }

    @Test
    public void failedWorkIsRetriedWithinThePolicyThenDeliveredAsError() throws Exception {
        // The executor runs each command on the calling thread, so deliverResult and deliverError
        // run on whichever thread the pool delivers from. The latches carry the result across to
        // the test thread.
        TaskPool pool = new TaskPool(new ExecutorResultDelivery(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        }));
        pool.start();

        // With failures 2 and a policy of 2, attempts 1 and 2 throw and attempt 3 returns "ok".
        // That is one run plus two retries, which is the 3 asserted below.
        FlakyTask retried = new FlakyTask(2);
        retried.setRetryPolicy(new LimitedRetryPolicy(2));
        // No policy is set here, so this task fails on attempt 1 and gets no second try.
        FlakyTask once = new FlakyTask(1);
        pool.addTask(retried);
        pool.addTask(once);
        // await returns false after 5 seconds, so a lost delivery fails the assertion instead of
        // hanging the test.
        assertTrue(retried.done.await(5, TimeUnit.SECONDS));
        assertTrue(once.done.await(5, TimeUnit.SECONDS));
        // The pool is shut down only after both latches have opened, so no delivery is still
        // pending when the fields are read.
        pool.shutdown();

        assertEquals("ok", retried.delivered);
        assertEquals(3, retried.attempts);
        // the default policy allows no retry; the cause of the ExecutionException is delivered
        assertNull(once.delivered);
        assertTrue(once.error instanceof IOException);
        assertEquals(1, once.attempts);
    }

    @Test
    public void linkedEventStopsAtTheFirstFailingTask() throws Exception {
        final List<String> ran = new ArrayList<>();
        // Slot 0 holds the success flag and slot 1 the data. While slot 0 is null the callback has
        // not run, which is what the polling loop checks.
        final Object[] feedback = new Object[2];
        // The input "in" enters step a. Step b returns false, so c is placed after the failing
        // step.
        EventParams params = new EventParams("in", new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String error, boolean success, T data) {
                feedback[0] = success;
                feedback[1] = data;
            }
        }, EventParams.EVENT_PRIORITY.NORMAL,
                new Step("a", true, ran), new Step("b", false, ran), new Step("c", true, ran));
        EventHelper.getInstance().executeLinkedEvent(params);

        // The loop waits at most 250 × 20 ms = 5 s. It idles the main looper each round so that
        // work queued on the main thread, such as the feedback, gets to run.
        for (int i = 0; i < 250 && feedback[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // c is missing because b returned false, which ends the chain.
        assertEquals("[a, b]", ran.toString());
        assertFalse((Boolean) feedback[0]);
        // the failing task's output, built from what the task before handed on
        assertEquals("in>a>b", feedback[1]);
    }

    /** Fails with an ExecutionException the given number of times, then returns "ok". */
    private static class FlakyTask extends Task<Object, String> {
        /**
         * Opened exactly once, by whichever of deliverResult or deliverError runs.
         */
        final CountDownLatch done = new CountDownLatch(1);
        private final int failures;
        /**
         * These fields are volatile because the pool thread writes them and the test thread reads
         * them after the latch opens.
         */
        volatile int attempts;
        volatile String delivered;
        volatile Throwable error;

        FlakyTask(int failures) {
            super(null);
            this.failures = failures;
        }

        @Override
        protected String doWork() throws Exception {
            attempts++;
            // The check is on the count after incrementing: with failures 1, attempt 1 throws and
            // attempt 2 would succeed.
            if (attempts <= failures) {
                // The IOException is wrapped in an ExecutionException; the test expects the pool
                // to deliver the inner IOException.
                throw new ExecutionException(new IOException("attempt " + attempts));
            }
            return "ok";
        }

        @Override
        protected void deliverResult(String data) {
            delivered = data;
            done.countDown();
        }

        @Override
        public void deliverError(Throwable error) {
            this.error = error;
            done.countDown();
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void setInputs(Object obj) {
        }

        @Override
        public Object getInputs() {
            return null;
        }
    }

    /** Appends its name to its input. */
    private static class Step extends InputOutputTask {
        private final String name;
        private final boolean succeeds;
        private final List<String> ran;
        private String output;

        Step(String name, boolean succeeds, List<String> ran) {
            this.name = name;
            this.succeeds = succeeds;
            this.ran = ran;
        }

        @Override
        public <Params> void inputs(Params param) {
            // Each step appends its name to whatever the step before handed on. For example, a
            // turns "in" into "in>a", and b turns that into "in>a>b".
            output = param + ">" + name;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <TResult> TResult outputs() {
            // The cast is unchecked; callers in this test always receive a String.
            return (TResult) output;
        }

        @Override
        public boolean doTask() {
            // The name is recorded before the result is returned, so a failing step still appears
            // in ran.
            ran.add(name);
            return succeeds;
        }
    }
}
