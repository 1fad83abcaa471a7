package listeners;

import android.view.View;

/** Shared click listeners. */
public final class ClickHandlers {
    /** Takes the click and does nothing with it. */
    public static final View.OnClickListener noOpListener = view -> {
    };
}
