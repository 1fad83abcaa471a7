/*
 * Key listener set on a focusable tooltip's layout: releasing numpad Enter, Enter, D-pad centre or
 * Space dismisses the owning Tooltip through its exit animation.
 */
package tooltip;

import android.view.KeyEvent;
import android.view.View;

public final class KeyDismissListener implements View.OnKeyListener {

    public final Tooltip owner;

    public KeyDismissListener(final Tooltip tooltip) {
        owner = tooltip;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Acting only on ACTION_UP dismisses once per press; key-downs and all other keys return
        // false and stay unconsumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                    owner.dismiss();
                    return true;
            }
        }

        return false;
    }
}
