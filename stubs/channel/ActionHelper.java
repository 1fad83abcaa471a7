/*
 * Stand-in for an outside library's number converter as the app's shrunk build named it
 * (channel.ActionHelper), with the called member only: scales a value by a fixed factor.
 */
package channel;

public final class ActionHelper {
    private final long factor;

    public ActionHelper(long factor) {
        this.factor = factor;
    }

    public long convert(long value) {
        return value * factor;
    }
}
