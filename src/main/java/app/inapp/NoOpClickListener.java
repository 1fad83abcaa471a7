package app.inapp;

import android.view.View;

/**
 * Setting it still makes the view clickable, so taps stop at that view.
 */
final class NoOpClickListener implements View.OnClickListener {
    /**
     * Does nothing on click.
     */
    @Override
    public final void onClick(View view) {
    }
}
