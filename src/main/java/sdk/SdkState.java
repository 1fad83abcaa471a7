/*
 * Process-wide static flags, all false until some caller sets them.
 */
package sdk;

/** Flags of the push SDK's settings round: the events section handled, the default events sent, push enabled. */
public final class SdkState {
    public static boolean eventsLoaded;
    public static boolean defaultEventsSent;
    public static boolean pushEnabled;
}
