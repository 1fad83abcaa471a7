/*
 * A single-method callback that a view implements to redraw itself when notified.
 */
package app.fonts;

/**
 * A view that redraws when CallbackRegistry notifies its listeners (widgets after a sync or a
 * page-capture change).
 */
public interface ViewCallback {
    void update();
}
