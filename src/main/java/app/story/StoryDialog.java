/*
 * Full-screen player for a list of stories, each shown as a ViewPager2 of pages with one progress
 * bar per page. currentIndex picks the story and pager.getCurrentItem() picks the page;
 * currentStory, currentPage and currentProgressBar are derived from these two. loadStory builds a
 * StoryPagerAdapter for the story, resumes after the last viewed page, then runs
 * setupProgressBars, reportShown and showOverlay. A ProgressTicker polls the current bar every 100
 * ms and calls nextPage when it is full. nextPage moves to the next page or, through advance, to
 * the next story, dismissing after the last. Construction forces CoreManager opt-out on, and
 * dismiss() puts the earlier value back.
 */
package app.story;

import app.fonts.ShapeDrawables;
import app.fonts.TranslationYListener;

import app.data.ActionInfo;
import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.NamedItem;
import app.data.WidgetItem;
import app.data.WidgetPlacement;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.campaign.trigger.PushPermissions;

import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.ViewUtils;

import app.storage.StoryViewSaveTask;

import sdk.api.ApiEndpoints;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.textview.MaterialTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class StoryDialog extends Dialog implements StoryHost {
  public static final int initialIndex = 0;
  public List<NamedItem> stories;
  /**
   * Last viewed page index per storyId, read only by loadStory to choose the start page; the
   * constructor replaces the default map with the caller's.
   */
  public Map<String, Integer> viewedIndexes = new HashMap<>();
  public WidgetPlacement settings;
  /**
   * Index into stories of the story being played; advance() moves it forward by one.
   */
  public int currentIndex;
  /**
   * Created on the thread that builds the dialog and bound to that thread's looper; it runs every
   * ProgressTicker post.
   */
  public Handler handler = new Handler();
  /**
   * The pending ticker, if any. cancelTicker clears it so that at most one poll chain runs after
   * setupProgressBars.
   */
  public ProgressTicker progressTicker;
  /**
   * Animates the current bar from 0 to 100; it is paused by pauseAnimations and dismiss, and
   * resumed by startAnimations.
   */
  public ObjectAnimator progressAnimator;
  /**
   * Page ids whose bar animation was started at least once; setupProgressBars restarts the bar for
   * such a page.
   */
  public HashMap<String, Boolean> completedStories = new HashMap<>();
  public ImageView closeButton;
  public LinearLayout progressContainer;
  public MaterialTextView titleView;
  public ImageView avatar;
  public FrameLayout contentContainer;
  /**
   * Button overlay built by showOverlay for the current page; it may be null, which fadeIn and
   * fadeOut tolerate.
   */
  public View overlayView;
  /**
   * Endless bob animation of overlayView; it is cancelled whenever the overlay is replaced and on
   * dismiss.
   */
  private ValueAnimator overlayAnimator;
  public ViewPager2 pager;
  public final StoryAdapter.StoryDismissListener dismissListener;
  /** The opt-out the host had set when the dialog opened; dismiss() restores it. */
  public final Boolean hostOptedOut;
  public final NoOpPageListener pageListener = NoOpPageListener.INSTANCE;

  /**
   * Only stores state; the views and pager do not exist until onCreate runs from show(), so
   * methods using them must wait for that.
   */
  public StoryDialog(
      @NonNull final Context context,
      final List<NamedItem> Stories,
      final int currentIndex,
      final WidgetPlacement settings,
      final Map<String, Integer> viewedIndexes,
      final StoryAdapter.StoryDismissListener dismissListener) {
    super(context, 2131952793);
    this.stories = Stories;
    this.currentIndex = currentIndex;
    this.settings = settings;
    this.viewedIndexes = viewedIndexes;
    this.dismissListener = dismissListener;
    // Paired with dismiss(), which restores the host's own opt-out.
    this.hostOptedOut = CoreManager.getInstance().isOptedOut;
    CoreManager.setOptOut(true);
  }

  /**
   * Depth-first search for the first BUTTON block. A BUTTON with a null action does not stop the
   * search; it goes on with the next sibling.
   */
  public final ActionInfo findButton(final MediaInfo block) {
    if (block.type.equals("BUTTON")) {
      return block.action;
    }

    for (final MediaInfo child : block.children) {
      final ActionInfo b = findButton(child);
      if (b != null) return b;
    }

    return null;
  }

  /**
   * Undoes pauseAnimations: fades the header and overlay back in, resumes a paused bar, and
   * restarts polling.
   */
  public final void startAnimations() {
    fadeIn(this.titleView);
    fadeIn(this.avatar);
    fadeIn(this.progressContainer);
    fadeIn(this.closeButton);
    fadeIn(this.overlayView);
    if (this.progressAnimator != null && this.progressAnimator.isPaused()) {
      this.progressAnimator.resume();
    }
    this.progressTicker = new ProgressTicker(this);
    this.handler.post(this.progressTicker);
  }

  /**
   * fadeIn and fadeOut run a 300 ms alpha animation and ignore null views.
   */
  public final void fadeIn(final View view) {
    if (view == null) return;
    final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    fadeIn.setDuration(300);
    fadeIn.start();
  }

  public final void fadeOut(final View view) {
    if (view == null) return;
    final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    fadeOut.setDuration(300);
    fadeOut.start();
  }

  /**
   * The steps after super.dismiss() run in order. Any exception is printed, and the remaining
   * steps are skipped.
   */
  @Override
  public final void dismiss() {
    try {
      super.dismiss();
      if (this.progressAnimator != null) this.progressAnimator.pause();
      if (this.overlayAnimator != null) this.overlayAnimator.cancel();
      if (this.dismissListener != null) this.dismissListener.onDismiss();
      CoreManager.setOptOut(this.hostOptedOut);
      cancelTicker();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs the action of the current page's first button, records a click event and closes the
   * dialog. It is reached from the overlay callback in showOverlay.
   */
  public final void performAction() {
    final WidgetItem page = currentPage();
    final ActionInfo finalButtonAction = findButton(page.content);
    // With no button, nothing is tracked and the dialog stays open.
    if (finalButtonAction == null) return;
    final String actionName = finalButtonAction.type;
    final String payload = finalButtonAction.payload;
    final String eventName = finalButtonAction.eventName;
    final String actionPlatform = finalButtonAction.platform;
    final Activity activity = EventTriggers.findActivity(this.getContext());

    if(actionName!=null) {
      // An unknown action type or a null one runs no handler but is still tracked and dismissed
      // below. A handler that throws is printed, and the flow still reaches the tracking.
      switch (actionName) {
        case "REDIRECT":
          // Redirects run only for the "ANDROID" platform, opening the payload as an ACTION_VIEW
          // URI from the found activity.
          if (payload != null && actionPlatform.equals("ANDROID")) {
            try {
              CoreManager.getInstance().ensureInitialized();
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(payload));
              if(activity!=null)
                activity.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;

        case "COPY_TEXT":
          if (payload != null) {
            try {
              // The payload is JSON whose "copyText" goes to the clipboard and whose "copyToast"
              // is shown as a long toast.
              JSONObject payloadObject = new JSONObject(payload);
              ClipboardManager clipboard =
                      (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
              ClipData clip =
                      ClipData.newPlainText("Nimbus", payloadObject.getString("copyText"));
              clipboard.setPrimaryClip(clip);
              Toast.makeText(
                      activity,
                      payloadObject.getString("copyToast"),
                      Toast.LENGTH_LONG)
                      .show();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;

        case "REQUEST_PUSH_PERMISSION":
          // The payload is only checked for null; its content is not used by either permission
          // action.
          if (payload != null) {
            try {
              PushPermissions.requestPermission(EventTriggers.findActivity(getContext()));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;

        case "REDIRECT_TO_SETTINGS":
          if (payload != null) {
            try {
              PushPermissions.openNotificationSettings(EventTriggers.findActivity(getContext()));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;

        case "CALLBACK":
          if (payload != null && actionPlatform.equals("ANDROID")) {
            try {
              // Every top-level key of the JSON payload is read with getString, so each value
              // reaches onReply as a String. Nothing is sent when there is no token provider.
              JSONObject payloadObject = new JSONObject(payload);
              if (CoreManager.getInstance().getTokenProvider() != null) {
                final HashMap<String, Object> properties = new HashMap<>();
                final Iterator<String> keys = payloadObject.keys();
                while (keys.hasNext()) {
                  final String key = keys.next();
                  final String value = payloadObject.getString(key);
                  properties.put(key, value);
                }
                CoreManager.getInstance().getTokenProvider().onReply(properties);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
      }
    }

    // Page id and eventName come from the page that held the button, captured before any handler
    // ran.
    ApiEndpoints.trackEvent(
        currentStory().storyId, page.id, "click", eventName, false);
    dismiss();
  }

  /**
   * After the last story it closes instead; with 3 stories and currentIndex 2, the dialog is
   * dismissed.
   */
  public final void advance() {
    if (currentIndex < stories.size() - 1) {
      currentIndex++;
      loadStory();
    } else {
      this.dismiss();
    }
  }

  /**
   * Animates the current bar linearly from 0 to 100 over the page's duration in milliseconds. With
   * a 5000 ms duration, the ticker sees 100 after about 50 polls and moves on.
   */
  public final void startProgress() {
    this.completedStories.put(currentPage().id, true);
    final ProgressBar bar = currentProgressBar();
    final WidgetItem page = currentPage();
    this.progressAnimator = ObjectAnimator.ofInt(bar, "progress", 0, 100);
    this.progressAnimator.setDuration(page.duration);
    this.progressAnimator.setInterpolator(new LinearInterpolator());
    this.progressAnimator.start();
  }

  /**
   * Jumps to the next page without animation and rebuilds bars, report and overlay for it. From
   * the last page, for example item 3 of 4, it moves to the next story through advance().
   */
  public final void nextPage() {
    int currentPage = pager.getCurrentItem();
    if (pager.getAdapter() != null && currentPage < pager.getAdapter().getItemCount() - 1) {
      pager.setCurrentItem(currentPage + 1, false);
      reportShown();
      setupProgressBars();
      showOverlay();
    } else {
      advance();
    }
  }

  /**
   * Fades the header and overlay out, pauses a running bar and stops polling, so a paused page
   * never auto-advances.
   */
  public final void pauseAnimations() {
    fadeOut(titleView);
    fadeOut(avatar);
    fadeOut(progressContainer);
    fadeOut(closeButton);
    fadeOut(overlayView);
    if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
      this.progressAnimator.pause();
    }
    cancelTicker();
  }

  /**
   * The bars are children of progressContainer in page order, so the child at the pager index is
   * the current bar. It returns null when there are fewer children.
   */
  public final ProgressBar currentProgressBar() {
    final int currentPage = pager.getCurrentItem();
    if (progressContainer != null && currentPage < progressContainer.getChildCount()) {
      return (ProgressBar) progressContainer.getChildAt(currentPage);
    } else {
      return null;
    }
  }

  /**
   * Sends a "show" event whose flag is true only on the last page: with 4 pages, item 3 gives 4 ==
   * 3 + 1. It also saves the current page index as the story's last viewed one.
   */
  public final void reportShown() {
    final NamedItem story = currentStory();
    ApiEndpoints.trackEvent(
        story.storyId,
        currentPage().id,
        "show",
        "",
        (story.slides.size() == pager.getCurrentItem() + 1));
    androidx.preference.TaskExecutor.execute(new StoryViewSaveTask(story.storyId, pager.getCurrentItem()));
  }

  /**
   * Wraps the current page's content as a FlowStep and hosts its themed view at the bottom centre
   * of contentContainer.
   */
  public final void showOverlay() {
    final WidgetItem page = (WidgetItem) stories.get(currentIndex).slides.get(pager.getCurrentItem());
    final FlowStep step = new FlowStep();
    step.stepId = page.id;
    step.layout = page.content;

    final Activity activity = EventTriggers.findActivity(this.getContext());
    // Without an activity, the previous overlay and its animation are left in place.
    if (activity == null) return;

    // The old overlay and its bob are removed first, so only one overlay is ever attached and
    // animated.
    this.contentContainer.removeView(overlayView);
    if (this.overlayAnimator != null) {
      this.overlayAnimator.cancel();
      this.overlayAnimator = null;
    }

    overlayView =
        SurveyViewBuilder.createThemedView(
            activity,
            step,
            new ActionDisplayManager.ResultCallback() {
              @Override
              public final void onResult(
                  final String actionName,
                  final String eventName,
                  final String link,
                  final String clickData,
                  final String actionPlatform,
                  final boolean isWithNumber,
                  final boolean isWithEmail) {
                // All the callback's arguments are ignored; performAction looks up the current
                // page's button again.
                StoryDialog.this.performAction();
              }
            });

    if (overlayView != null) {
      final FrameLayout.LayoutParams p =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      overlayView.setLayoutParams(p);
      contentContainer.addView(overlayView);
      // Endless up-and-down bob of the overlay.
      final ValueAnimator t =
          ValueAnimator.ofFloat(-20f, 0f);
      t.setInterpolator(new AccelerateDecelerateInterpolator());
      t.setDuration(800);
      t.setRepeatCount(ValueAnimator.INFINITE);
      t.setRepeatMode(ValueAnimator.REVERSE);
      t.addUpdateListener(new TranslationYListener(overlayView));
      t.start();
      this.overlayAnimator = t;
    }
  }

  /**
   * Removes any queued ticker run and forgets it, so a later post starts a single fresh chain.
   */
  public final void cancelTicker() {
    if (this.progressTicker != null) {
      this.handler.removeCallbacks(this.progressTicker);
      this.progressTicker = null;
    }
  }

  /**
   * The content view and view lookups must come before loadStory, which reads titleView,
   * closeButton, avatar, pager and progressContainer.
   */
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(2131558603);

    this.contentContainer = findViewById(2131362576);
    this.pager = findViewById(2131362897);
    // Installs the shared transformer that leaves pages as they are, then requests a transform
    // pass.
    pager.setPageTransformer(pageListener);

    pager.requestTransform();

    this.avatar = findViewById(2131362751);
    this.titleView = findViewById(2131362878);
    this.closeButton = findViewById(2131362329);
    this.progressContainer = findViewById(2131362598);

    // A failure while loading is only printed, so the window setup and close button below still
    // run.
    try {
      loadStory();
    } catch (Exception e) {
      e.printStackTrace();
    }

    final Window window = getWindow();
    if (window != null) {
      window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    }
    final Animation anim =
          AnimationUtils.loadAnimation(
              getContext(), so.plotline.insights.R.anim.story_open);
      getWindow().getDecorView().startAnimation(anim);
    this.closeButton.setOnClickListener(new CloseClickListener(this));
  }

  /**
   * Rebuilds one bar per page: full before the pager.getCurrentItem() index, empty from there on. Width
   * example: a 1080px screen, 4 pages and 9px spacing give (1080 - 27) / 4 = 263px.
   */
  public final void setupProgressBars() {
    // Clearing the bars and cancelling the old ticker first keeps a single set of bars and a
    // single poll chain per page.
    progressContainer.removeAllViews();
    cancelTicker();
    int totalPages = stories.get(currentIndex).slides.size();
    final int screenWidth = ViewUtils.getScreenWidth(getContext(), 0);
    final double spacing = ViewUtils.dpToPx(3);
    final double barWidth =
        (screenWidth - spacing * (totalPages - 1)) / totalPages;
    final double endMargin = ViewUtils.dpToPx(6);

    // Bars are white when done and grey when remaining. Each bar except the last gets a 6dp end
    // margin.
    for (int i = 0; i < totalPages; i++) {
      ProgressBar bar =
          new ProgressBar(
              getContext(), null, android.R.attr.progressBarStyleHorizontal);
      final int completedColor = 0xffffffff;
      final int remainingColor = 0xff898989;
      ShapeDrawables.setProgressTint(bar, completedColor);
      ShapeDrawables.setProgressBackgroundTint(bar, remainingColor);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) barWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (i < totalPages - 1) {
        params.setMargins(0, 0, (int) endMargin, 0);
      }
      bar.setLayoutParams(params);
      progressContainer.addView(bar);
      // Pages before the current one show full, the current and later ones empty; an empty current
      // bar waits for startProgress.
      if (i < pager.getCurrentItem()) {
        bar.setProgress(100);
      } else {
        bar.setProgress(0);
      }
    }

    // The new ticker keeps polling the empty current bar until something fills it.
    progressTicker = new ProgressTicker(this);
    handler.post(progressTicker);

    // A page whose bar was started before restarts its animation from 0 at once.
    if (completedStories.containsKey(currentPage().id)) {
      startProgress();
    }
  }

  /**
   * Shows the story at currentIndex from its resume page, replacing the pager adapter with a new
   * one for this story's pages.
   */
  public final void loadStory() {
    // Header failures are printed and skipped, so the pages still load.
    try {
      final NamedItem story = stories.get(currentIndex);
      SurveyViewBuilder.styleTextView(titleView.getContext(), new MediaInfo(), settings.slideTitleStyle, titleView, story.storyTitle, true);
      final String badgeUrl = story.thumbnailImg;
      Glide.with(closeButton.getContext().getApplicationContext())
          .load(settings.closeButtonUrl)
          .into(closeButton);
      Glide.with(avatar.getContext().getApplicationContext())
          .load(badgeUrl)
          .transform(new CircleCrop())
          .into(avatar);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Resume after the last viewed page, or start over once every page was seen.
    final NamedItem story = currentStory();
    // With 5 pages, a last viewed index of 2 starts at page 3, while a last viewed index of 4
    // starts over at page 0.
    int startIndex = 0;
    if (this.viewedIndexes.containsKey(story.storyId)) {
      int lastViewedIndex = this.viewedIndexes.get(story.storyId);
      if (story.slides.size() - 1 > lastViewedIndex) {
        startIndex = lastViewedIndex + 1;
      }
    }

    // The context's activity is cast to FragmentActivity because the fragment pager adapter needs
    // one.
    final StoryPagerAdapter adapter =
        new StoryPagerAdapter(
            ((FragmentActivity) EventTriggers.findActivity(getContext())),
            stories.get(currentIndex).slides,
            settings,
            this,
            story);
    this.pager.setAdapter(adapter);
    pager.registerOnPageChangeCallback(new PageChangeCallback(adapter));
    // This must come before the three calls below, since each reads pager.getCurrentItem().
    pager.setCurrentItem(startIndex, true);
    this.setupProgressBars();
    this.reportShown();
    this.showOverlay();
  }

  /**
   * Casts the page at the pager index of the current story.
   */
  public final WidgetItem currentPage() {
    return (WidgetItem) currentStory().slides.get(
        pager.getCurrentItem());
  }

  public final NamedItem currentStory() {
    return this.stories.get(currentIndex);
  }
}
