package app.story;

import app.data.NamedItem;
import app.data.WidgetItem;
import app.data.WidgetPlacement;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Pager adapter for one story. The item count equals pages.size(). It keeps the host and story for
 * page callbacks and tracking.
 */
public final class StoryPagerAdapter extends D1.a_2 {
  public List<WidgetItem> pages;
  public StoryHost listener;
  public final WidgetPlacement settings;
  public NamedItem story;

  public StoryPagerAdapter(@NonNull FragmentActivity fa, List<WidgetItem> pages, final WidgetPlacement settings, final StoryHost listener, final NamedItem story) {
    super(fa);
    this.pages = pages;
    this.listener = listener;
    this.settings = settings;
    this.story = story;
  }

  @Override
  public final int getItemCount() {
    return pages.size();
  }
}
