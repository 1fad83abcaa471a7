/*
 * Declares one no-argument action for the main thread to run.
 */
package callbacks;

/** Work that CoreManager.postToMain runs on the main thread. */
public interface UiAction {
    void execute();
}
