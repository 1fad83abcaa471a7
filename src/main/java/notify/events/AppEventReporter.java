package notify.events;

import logging.ErrorLogger;

import session.SessionStore;

import android.content.Context;

import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

/**
 * Reporting API for sending common application lifecycle
 * analytics events.
 *
 * <p>This utility provides convenience methods to trigger:
 * <ul>
 *     <li>App installation</li>
 *     <li>App update</li>
 *     <li>App launch</li>
 *     <li>Session start</li>
 *     <li>Screen view</li>
 * </ul>
 *
 * <p>All methods delegate to the instance returned by
 * {@link SessionStore#getInstance(Context)}.
 */
public final class AppEventReporter {
    /**
     * Kept for every call, and each sender fetches the session through getInstance with it.
     */
    Context context;
    public AppEventReporter(Context context) {
        this.context = context;
    }

    /**
     * Sends an installation event.
     */
    public final void sendInstall() {
        try {
            SessionStore session = SessionStore.getInstance(context);
            // Install and update pass null for both middle arguments and "1" last. Errors are
            // reported, not thrown.
            session.sendEvent(
                    "install",
                    null,
                    null,
                    "1"
            );
        }catch (Exception e){
            ErrorLogger.report("Error2 = ", e, LogLevel.ERROR, "NV-SE", 0);
        }
    }

    /**
     * Sends an update event.
     */
    public final void sendUpdate() {
        try {
            SessionStore session = SessionStore.getInstance(context);
            session.sendEvent(
                    "update",
                    null,
                    null,
                    "1"
            );
        } catch (Exception e) {
            ErrorLogger.report("Error3 = ", e, LogLevel.ERROR, "NV-SE", 0);
        }
    }

    /**
     * Sends an app launch event.
     */
    public final void sendAppLaunch() {
        // Like the other senders, exceptions from getInstance or sendEvent are reported, not
        // thrown.
        try {
            SessionStore session = SessionStore.getInstance(context);
            session.sendEvent(
                    "app_launch",
                    null,
                    "10",
                    "2"
            );
        } catch (Exception e) {
            ErrorLogger.report("Error4 = ", e, LogLevel.ERROR, "NV-SE", 0);
        }

    }

    /**
     * Sends a session start event.
     */
    public final void sendSessionStart() {
        try {
            SessionStore session = SessionStore.getInstance(context);
            // Session start uses the same argument values as app launch.
            session.sendEvent(
                    "session_start",
                    null,
                    "10",
                    "2"
            );
        } catch (Exception e) {
            ErrorLogger.report("Error5 = ", e, LogLevel.ERROR, "NV-SE", 0);
        }
    }

    /**
     * Sends a screen view event.
     */
    public final void sendScreenView() {
        try {
            SessionStore session = SessionStore.getInstance(context);
            // Screen view pairs "10" with "1", unlike launch and session start.
            session.sendEvent(
                    "screen_view",
                    null,
                    "10",
                    "1"
            );
        } catch (Exception e) {
            ErrorLogger.report("Error6 = ", e, LogLevel.ERROR, "NV-SE", 0);
        }
    }
}
