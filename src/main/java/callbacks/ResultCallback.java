/*
 * Declares one callback that receives a single boolean outcome.
 */
package callbacks;

/**
 * Told whether a widget reload found new content (or, for a permission check, was granted).
 */
public interface ResultCallback {
    void onResult(boolean changed);
}
