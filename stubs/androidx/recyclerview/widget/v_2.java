/*
 * Stand-in for a string helper that the app's shrunk build placed under RecyclerView's package
 * (androidx.recyclerview.widget.v_2; RecyclerView itself has no such class): joins a text and a
 * number, as the media helper's codec-data keys ("csd-0", "csd-1", ...) call it.
 */
package androidx.recyclerview.widget;

public final class v_2 {
    private v_2() {}

    public static String a(String text, int number) {
        return text + number;
    }
}
