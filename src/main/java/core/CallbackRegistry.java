/*
 * A static holder; the host assigns uidCallback, which stays null until then.
 */
package core;

import callbacks.UidCallback;

/** The host's listeners of the push SDK's cookies. */
public final class CallbackRegistry {
    public static UidCallback uidCallback;
}
