/*
 * Pager callback that calls notifyItemChanged on the adapter for each newly selected position, so
 * that page's item is rebound.
 */
package app.story;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
  public final StoryPagerAdapter adapter;

  public PageChangeCallback(final StoryPagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onPageSelected(final int position) {
    adapter.notifyItemChanged(position);
  }
}
