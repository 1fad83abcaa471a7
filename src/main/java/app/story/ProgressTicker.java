/*
 * Polls the dialog's current progress bar every 100 ms. Once the bar reaches 100 it calls
 * nextPage; otherwise it reposts itself on dialog.handler.
 */
package app.story;

import android.widget.ProgressBar;

public final class ProgressTicker implements Runnable {
  public final StoryDialog dialog;

  @Override
  public final void run() {
    ProgressBar bar = dialog.currentProgressBar();
    // A null bar (bars not built yet) counts as unfinished, so polling simply continues; the chain
    // stops after nextPage until setupProgressBars posts a new ticker.
    if (bar != null && bar.getProgress() >= 100) {
      dialog.nextPage();
    } else {
      dialog.handler.postDelayed(this, 100L);
    }
  }

  public ProgressTicker(final StoryDialog dialog) {
    this.dialog = dialog;
  }
}
