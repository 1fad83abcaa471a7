/*
 * Starts an AsyncTask on the executor its kind needs: delay timers on the shared thread pool,
 * every other task on the serial executor.
 */
package androidx.preference;

import android.os.AsyncTask;

import app.engine.DelayedRunnableTask;

/**
 * The in-app SDK's background runner (not part of AndroidX, though it sits in its package): runs
 * its tasks one after another, as AsyncTask does by default, so a read-then-write such as
 * EventRecordTask never runs beside another. Timers (DelayedRunnableTask) only sleep before they
 * post to the main thread: they run on the pool, so a step's dismiss timer does not hold back the
 * tasks behind it for its whole delay.
 */
public final class TaskExecutor {
    /**
     * A task instance can start only once; AsyncTask throws if the same instance is executed
     * again.
     */
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(task instanceof DelayedRunnableTask ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR, (Object[]) null); // no params: a typed empty array would not fit every task
    }
}
