package app.story;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Single shared instance that leaves pages as they are. StoryDialog.onCreate hands it to the pager.
 */
public final class NoOpPageListener implements ViewPager2.PageTransformer {
  public static final NoOpPageListener INSTANCE = new NoOpPageListener();

  private NoOpPageListener() {}

  @Override
  public final void transformPage(android.view.View page, float position) {
  }
}
