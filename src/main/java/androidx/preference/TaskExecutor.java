package androidx.preference;

import android.os.AsyncTask;

/**
 * The in-app SDK's background runner (not part of AndroidX, though it sits in its package): runs
 * each task on the shared AsyncTask pool, so tasks do not wait for each other.
 */
public final class TaskExecutor {
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null); // no params: a typed empty array would not fit every task
    }
}
