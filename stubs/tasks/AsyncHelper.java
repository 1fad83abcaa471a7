/*
 * Stand-in for an outside library's background helper under the name the app's build gave it
 * (origin not told by the names): processing runs the work handed to it.
 */
package tasks;

public class AsyncHelper {
    public Runnable work;

    public static void process(AsyncHelper helper) {
        if (helper.work != null) helper.work.run();
    }
}
