package app.story;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WidgetSpec;

/**
 * Horizontal strip of story thumbnails that spans the parent's width and wraps its height. The
 * thumbnails come from spec.layout.
 */
public final class StoryListView extends RecyclerView {
  public StoryListView(@NonNull final Context context, final WidgetSpec spec) {
    super(context, null);
    this.setLayoutParams(
        new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    this.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.HORIZONTAL));
    this.setAdapter(new StoryAdapter(spec.content));
  }
}
