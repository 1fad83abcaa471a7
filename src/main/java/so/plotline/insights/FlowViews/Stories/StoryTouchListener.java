package so.plotline.insights.FlowViews.Stories;

import app.story.StoryDialog;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager2.widget.ViewPager2;

import app.mediapreview.VideoPlayerView;

/**
 * Touch handling for one story slide. A long press pauses, a tap moves between slides, a
 * horizontal swipe moves between stories and a vertical swipe dismisses or runs the action.
 */
public final class StoryTouchListener implements View.OnTouchListener {
    private final StorySlideFragment fragment;
    private final String slideType;
    public GestureDetector gestureDetector;

    public StoryTouchListener(StorySlideFragment fragment, String slideType) {
        this.fragment = fragment;
        this.slideType = slideType;
        this.gestureDetector = new GestureDetector(fragment.getContext(), new GestureHandler());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event goes to the gesture detector first. The finger lifting after a long-press
        // pause resumes animations and video. Returning true claims all touches on the slide.
        gestureDetector.onTouchEvent(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && fragment.isPaused) {
            ((StoryDialog)fragment.dialog).startAnimations();
            if (slideType != null && slideType.equals("VIDEO")) {
                fragment.videoView.play();
            }
            fragment.isPaused = false;
        }
        return true;
    }

    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
            // The pause stays in effect until the ACTION_UP handled in onTouch.
            fragment.isPaused = true;
            if (slideType != null && slideType.equals("VIDEO")) {
                VideoPlayerView videoView = fragment.videoView;
                ExoPlayer player = videoView.player;
                if (player != null && player.isPlaying()) {
                    videoView.player.pause();
                }
            }
            ((StoryDialog)fragment.dialog).pauseAnimations();
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                float viewWidth;
                if (slideType != null && slideType.equals("IMAGE")) {
                    viewWidth = fragment.imageView.getWidth();
                }else if (slideType != null && slideType.equals("VIDEO")) {
                    viewWidth = fragment.videoContainer.getWidth();
                } else {
                    viewWidth = 0f;
                }
                // A tap on the right half moves forward and the left half goes back. For example,
                // on a 1080px-wide view, x above 540 advances. For an unknown slide type the width
                // is 0, so any tap with x above 0 advances.
                if (e.getX() > viewWidth / 2f) {
                    ((StoryDialog)fragment.dialog).nextPage();
                } else {
                    // Go back one slide, or to the previous story from the first slide
                    StoryDialog storyDialog = (StoryDialog)fragment.dialog;
                    int currentItem = storyDialog.pager.getCurrentItem();
                    // Going back within a story restarts the progress bars for the earlier slide.
                    // From the first slide it moves to the previous story, and from the first
                    // story it dismisses.
                    if (currentItem > 0) {
                        ViewPager2 viewPager = storyDialog.pager;
                        currentItem--;
                        viewPager.setCurrentItem(currentItem, false);
                        storyDialog.stopProgress();
                        storyDialog.setupProgressBars();
                        storyDialog.startSlide();
                    } else {
                        int storyIndex = storyDialog.currentIndex;
                        if (storyIndex > 0) {
                            storyIndex--;
                            storyDialog.currentIndex = storyIndex;
                            storyDialog.loadStory();
                        } else {
                            storyDialog.dismiss();
                        }
                    }
                }
            }
            return super.onSingleTapUp(e);
        }

        // Handle swipe gestures (right, left, top, bottom)
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            // A horizontal swipe needs more horizontal than vertical travel, over 100px of travel
            // and over 100px/s. For example, dx 150, dy 80, vx 300 counts. Vertical swipes are
            // checked only when the horizontal test fails.
            if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100) {
                if (deltaX > 0) {
                    // Swipe right -> Previous story
                    StoryDialog storyDialog = (StoryDialog)fragment.dialog;
                    int storyIndex = storyDialog.currentIndex;
                    // On the first story, swiping right dismisses instead of wrapping.
                    if (storyIndex > 0) {
                        storyIndex--;
                        storyDialog.currentIndex = storyIndex;
                        storyDialog.loadStory();
                    } else {
                        storyDialog.dismiss();
                    }
                } else {
                    ((StoryDialog)fragment.dialog).advance(); // Swipe left -> Next story
                }
                return true;
            } else if (Math.abs(deltaY) > 100 && Math.abs(velocityY) > 100) {
                if (deltaY > 0) {
                    ((StoryDialog)fragment.dialog).dismiss(); // Swipe down -> Dismiss story
                } else {
                    ((StoryDialog)fragment.dialog).performAction(); // Swipe up -> Perform action
                }
                return true;
            }
            // Flings below the thresholds are not consumed.
            return false;
        }
    }
}
