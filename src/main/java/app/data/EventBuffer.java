/*
 * Holds device and app strings; androidVersion is read from Build when the object is made, and the
 * others stay empty until assigned.
 */
package app.data;

import android.os.Build;

/** Device and app details that go with the user's attributes and events. */
public final class EventBuffer {
    public String appVersion = "";
    public String sdkVersion = "";
    public String appVersionCode = "";
    public String deviceModel = "";
    public String deviceManufacturer = "";
    public String androidVersion = Build.VERSION.RELEASE;
}
