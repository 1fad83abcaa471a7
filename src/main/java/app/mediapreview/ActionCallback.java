package app.mediapreview;

import app.data.ActionResult;

/**
 * Callback when a perform action has been executed.
 */
public interface ActionCallback {
    /**
     * Receives the outcome of an action performed on an element.
     */
    void onActionResult(ActionResult result);
}
