package app.engine;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public final class DelayedRunnableTask extends AsyncTask<Void, Void, Void> {
    public Runnable action;
    public Integer delayMillis;

    public DelayedRunnableTask(Runnable action, Integer delayMillis) {
        this.action = action;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        try {
            // The delay is in milliseconds, as the callers pass it. An interrupted sleep ends
            // early, and the action is still posted.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (action != null) {
            // onPostExecute already runs on the main thread. Posting moves the action to a later
            // turn of the main loop.
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
