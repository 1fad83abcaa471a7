/*
 * An implementer supplies both branches; the caller chooses which one runs.
 */
package app.callback;

/** Work queued until init ends: execute() once the SDK is set up, onFailure() if init failed. */
public interface FailureCallback {
    void execute();

    void onFailure();
}
