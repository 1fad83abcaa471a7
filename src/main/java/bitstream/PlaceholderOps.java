/*
 * Both methods throw a NullPointerException as soon as they are called.
 */
package bitstream;

public final class PlaceholderOps {
    public final void run() {
        throw null;
    }

    public final void close() {
        throw null;
    }
}
