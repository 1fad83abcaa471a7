/*
 * Close-button click handler that dismisses its StoryDialog; StoryDialog.onCreate attaches one to
 * closeButton.
 */
package app.story;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
  public final StoryDialog dialog;

  public CloseClickListener(final StoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    dialog.dismiss();
  }
}
