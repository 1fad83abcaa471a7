/*
 * Holds the screen and session tracking flags and the current screen name in one eagerly created
 * shared instance.
 */
package app.session;

/** What the push SDK tracks of screens and sessions, as the settings reply sets it, and the screen shown. */
public final class ScreenTracker {
    /**
     * Created when the class loads, so getInstance() never returns null.
     */
    static final ScreenTracker instance = new ScreenTracker();

    /**
     * The boolean flags can be set directly, or derived from the server's string values by the
     * string setters below.
     */
    boolean screenTrackingEnabled, sessionTrackingEnabled, referrerRequested;
    String screenViewTracking = "0", sessionStartTracking = "0", screenName = "";

    public static ScreenTracker getInstance() {
        return instance;
    }

    /**
     * Sets only the flag. screenViewTracking keeps its old string, so the two can disagree
     * afterwards.
     */
    public void setScreenTrackingEnabled(boolean enabled) {
        screenTrackingEnabled = enabled;
    }

    public void setSessionTrackingEnabled(boolean enabled) {
        sessionTrackingEnabled = enabled;
    }

    /**
     * Stores the raw value and keeps the flag in step. Only "1" enables tracking, and any other
     * value, including null, disables it.
     */
    public void setScreenViewTracking(String value) {
        screenViewTracking = value;
        screenTrackingEnabled = "1".equals(value);
    }

    /**
     * Same rule as screen tracking: "1" turns session tracking on, and anything else turns it off.
     */
    public void setSessionStartTracking(String value) {
        sessionStartTracking = value;
        sessionTrackingEnabled = "1".equals(value);
    }

    /** "1" when the server asks for session-start events. */
    public String getSessionStartTracking() {
        return sessionStartTracking;
    }

    public void setReferrerRequested(boolean requested) {
        referrerRequested = requested;
    }

    /**
     * Stored as given, with no null check, so getScreenName() can return null after a null is set.
     */
    public void setScreenName(String name) {
        screenName = name;
    }

    public String getScreenName() {
        return screenName;
    }
}
