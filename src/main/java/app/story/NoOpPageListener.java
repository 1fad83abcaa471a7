package app.story;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Single shared instance with no overrides. StoryDialog.onCreate hands it to the pager.
 */
public final class NoOpPageListener implements ViewPager2.i_2 {
  public static final NoOpPageListener INSTANCE = new NoOpPageListener();

  private NoOpPageListener() {}
}
