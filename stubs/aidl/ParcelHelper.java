/*
 * Stand-in for the install-referrer library's parcel helper as the app's shrunk build named it
 * (aidl.ParcelHelper; the served library's own helper, com.google.android.a.c, has no such field):
 * install.referrer.InstallReferrerService's proxy reads initFlag and uses it for nothing.
 */
package aidl;

public final class ParcelHelper {
    private ParcelHelper() {}

    public static int initFlag;
}
