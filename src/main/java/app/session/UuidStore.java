/*
 * Keeps the uuid in one static field; save overwrites it, null included.
 */
package app.session;

/** The uuid the push SDK's server gave this device. */
public final class UuidStore {
    public static String uuid;

    public static void save(String value) {
        uuid = value;
    }
}
