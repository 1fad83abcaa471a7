/*
 * Click handler for one story thumbnail that opens the player at that story. It is created by
 * StoryAdapter.onBindViewHolder with the bound position, and it replaces any dialog the adapter
 * still shows.
 */
package app.story;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import app.campaign.trigger.EventTriggers;
import app.logging.Logger;

public final class ThumbnailClickListener implements View.OnClickListener {
  public final StoryAdapter adapter;
  public final int position;

  @Override
  public final void onClick(final View v) {
    final StoryAdapter adapter = this.adapter;
    final int position = this.position;
    final Activity activity = EventTriggers.findActivity((v.getContext()));
    // StoryDialog.loadStory casts the activity to FragmentActivity, so other hosts only get a
    // warning.
    if (activity instanceof FragmentActivity) {
      try {
        StoryDialog existing = null;
        if (adapter.dialogRef != null) {
          existing = adapter.dialogRef.get();
        }
        // Closing the previous dialog first means one adapter shows at most one player.
        if (existing != null && existing.isShowing()) {
          existing.dismiss();
        }
        // The dialog shares the adapter's stories, settings and seenIndexes map; on dismiss it
        // rebinds every thumbnail so the rings update.
        final StoryDialog dialog =
            new StoryDialog(
                activity,
                adapter.stories,
                position,
                adapter.settings,
                adapter.seenIndexes,
                adapter::notifyDataSetChanged);
        // The weak reference lets the next tap find this dialog without keeping it alive after it
        // is gone.
        adapter.dialogRef = new WeakReference<>(dialog);
        dialog.show();
      } catch (final Exception e) {
        e.printStackTrace();
      }
    } else {
      Logger.warn("Story Dialog is not shown since the parent is not a FragmentActivity; Refer to docs.");
    }
  }

  public ThumbnailClickListener(final StoryAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }
}
