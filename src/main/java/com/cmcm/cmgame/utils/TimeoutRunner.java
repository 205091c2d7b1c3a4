/*
 * Runs a named task on a shared pool of three threads, while a newly started thread waits for it
 * and logs success, failure or a timeout. The waiting thread blocks on the FutureTask for at most
 * the timeout. The task is never cancelled, so after a timeout it keeps running on the pool.
 * Callers get no result or exception back; everything is reported through the log.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.log.LogDispatcher;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutRunner {

    public interface NamedRunnable extends Runnable {
        String getName();
    }

    private static class ExecutorHolder {
        /**
         * The holder idiom creates the executor on the first getExecutor call.
         */
        private static final ScheduledThreadPoolExecutor executor = createExecutor();
    }

    private static ScheduledThreadPoolExecutor getExecutor() {
        return ExecutorHolder.executor;
    }

    private static ScheduledThreadPoolExecutor createExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3) {
            // Runs on the worker thread after each task. A FutureTask keeps its own exception
            // inside the future instead of passing it as t, so get() is called to bring it out.
            // get() does not block here because the task has already finished.
            protected void afterExecute(Runnable r, Throwable t) {
                Throwable inner;
                if (t == null && r instanceof Future<?>) {
                    try {
                        Future<?> future = (Future<?>) r;
                        future.get();
                    } catch (ExecutionException e) {
                        inner = e.getCause();
                        handleError(inner);
                    } catch (Exception e) {
                        // Covers other failures such as cancellation; getCause may be null, and
                        // then "null" is logged.
                        inner = e.getCause();
                        handleError(inner);
                    }
                }
            }
        };
        // Core threads stay alive when idle, so the three workers persist.
        executor.allowCoreThreadTimeOut(false);
        return executor;
    }

    public static void runWithDefaultTimeout(final NamedRunnable namedRunnable) {
        // 30 * 1000 ms is a 30-second limit.
        runWithTimeout(namedRunnable, 30 * 1000);
    }

    /**
     * Each call starts a new thread that only waits on the task. An exception thrown by the task
     * is logged twice: once in afterExecute and once here through ExecutionException.
     */
    private static void runWithTimeout(final NamedRunnable namedRunnable, final long timeout) {
        new Thread() {
            @Override
            public void run() {
                FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
                    @Override
                    public String call() {
                        if (namedRunnable != null) {
                            namedRunnable.run();
                        }
                        return "success";
                    }
                });
                getExecutor().execute(futureTask);
                try {
                    futureTask.get(timeout, TimeUnit.MILLISECONDS);
                    LogDispatcher.debug("gamesdk_ThreadPool", namedRunnable.getName() + " run success");
                } catch (InterruptedException ignored) {
                } catch (ExecutionException e) {
                    Throwable inner = e.getCause();
                    handleError(inner);
                } catch (TimeoutException te) {
                    // A timeout only writes a log line; the task carries on in the pool.
                    LogDispatcher.error("gamesdk_ThreadPool", namedRunnable.getName() + " timeout");
                }
            }
        }.start();
    }

    private static void handleError(Throwable inner) {
        LogDispatcher.error("gamesdk_ThreadPool", "run error: " + inner);
    }

}
