/*
 * Tracks whether the user has scrolled the current page. start() hooks one scroll listener on the
 * Activity window's decor view tree. The first scroll sets scrolled, logs the page name and
 * unhooks the listener. The started flag turns later start() calls into no-ops.
 */
package app.session;

import android.app.Activity;
import android.view.ViewTreeObserver;

import app.inapp.InAppManager;

import com.welmetix.welmetix.internal.logs.Logger;

/**
 * The scroll trigger of in-app campaigns that wait for the user to scroll the page: start() watches
 * the page's views once and records the first scroll.
 */
public final class SessionTracker {
    final InAppManager manager;
    boolean started;
    public boolean scrolled;

    public SessionTracker(InAppManager manager) {
        this.manager = manager;
    }

    public void start() {
        // Without an Activity there is no window to observe, so this returns before started is
        // set, and a later call can try again.
        if (started || !(manager.context instanceof Activity)) return;
        started = true;
        final ViewTreeObserver observer = ((Activity) manager.context).getWindow().getDecorView().getViewTreeObserver();
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                scrolled = true;
                Logger.log(Logger.LogLevel.INFO, "NV-RIN", "Page scrolled on " + manager.pageName, 0);
                // Removing itself makes scrolled a one-shot record. isAlive is checked because
                // removing a listener from an observer that is no longer alive throws
                // IllegalStateException.
                if (observer.isAlive()) observer.removeOnScrollChangedListener(this);
            }
        });
    }
}
