/*
 * Touch listener for the full-screen overlay that Tooltip adds to its root view; it decides which
 * touches the overlay consumes.
 */
package tooltip;

import android.view.MotionEvent;
import android.view.View;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Tooltip owner;

    public OutsideTouchListener(final Tooltip tooltip) {
        owner = tooltip;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Touches are filtered only when they aren't blocked, config is null or the step is MODAL.
        // Then touches inside anchorRect go unconsumed unless shouldDisableHighlightedButton is
        // set, and all others are consumed.
        if (!owner.blockTouches || owner.config == null || owner.config.stepType.equals("MODAL")) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            if ((owner.config != null && owner.config.shouldDisableHighlightedButton) || (owner.anchorRect == null || !owner.anchorRect.contains(x, y))) {
                return true;
            }
            return false;
        }
        return false;
    }
}
