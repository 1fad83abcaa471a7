/*
 * Fragment pager adapter for the pages of one story. Each position becomes a StorySlideFragment
 * configured with the page's media, the hosting dialog and the display settings. A
 * VideoWatchedListener per position reports watch time against this adapter's story and pages.
 */
package app.story;

import app.data.NamedItem;
import app.data.WidgetItem;
import app.data.WidgetPlacement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import so.plotline.insights.FlowViews.Stories.StorySlideFragment;

public final class StoryPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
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

  /**
   * The page at position as a StorySlideFragment: its media URL, type and background colour as
   * arguments, this host as its dialog, its videoWatched reports and the story's display settings.
   */
  @NonNull
  @Override
  public final Fragment createFragment(int position) {
    WidgetItem page = pages.get(position);
    Bundle args = new Bundle();
    String url = page.content.source;
    // A video URL wins over content.source only when the video exists and its URL is non-empty.
    // For example, a page with source "a.jpg" and an empty video URL keeps "a.jpg".
    if (page.content.video != null && !page.content.video.url.isEmpty()) {
      url = page.content.video.url;
    }
    args.putString("story_url", url);
    args.putString("slide_type", page.content.type);
    args.putString("slide_background_color", page.content.style.backgroundColor);
    StorySlideFragment fragment = new StorySlideFragment();
    fragment.setArguments(args);
    fragment.dialog = listener;
    // The listener keeps this adapter and the position, so its report uses the page at that index.
    fragment.playerConfig = new VideoWatchedListener(this, position);
    fragment.displayOptions = settings;
    return fragment;
  }
}
