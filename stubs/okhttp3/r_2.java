/*
 * Stand-in for a type that the app's shrunk build placed under OkHttp's package (okhttp3.r_2.b_2;
 * OkHttp itself has no such class): only the marker interface that a merged lambda class lists.
 */
package okhttp3;

public final class r_2 {
    private r_2() {}

    public interface b_2 {}
}
