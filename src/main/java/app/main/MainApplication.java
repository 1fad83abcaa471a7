/*
 * Starts the shared session store as soon as the application process is created.
 */
package app.main;

import android.app.Application;

import session.SessionStore;

/** The app's Application: sets the push and in-app SDKs going as they join the build. */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity or service of the app, so later components can rely on the
        // store having been started.
        SessionStore.start(this);
    }
}
