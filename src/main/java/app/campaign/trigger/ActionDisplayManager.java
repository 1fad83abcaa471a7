/*
 * Turns a flow step into something on screen, hands it to a presenter, and keeps the shared state
 * of the step currently shown. showAction switches on the step type and builds a dialog, or an
 * activity launch for ACTIVITY. It wraps the result in a DialogController and passes that to the
 * presenter, which must be a DialogPresenter; when nothing can be built it passes a null
 * controller instead. The singleton holds the current controller, the dismiss timer, the current
 * step and a progress dialog that the presenter clears. getElementInActivity finds a target view,
 * by fragment in NATIVE render mode, while registerFocusListener and showOverlay re-create a
 * SurveyPopupDialog on window focus changes.
 */
package app.campaign.trigger;

import app.data.MediaSettings;
import app.data.ColorEntry;
import app.data.ElementSelector;
import app.data.FlowStep;
import app.data.MediaInfo;

import app.fonts.ViewFinder;
import app.fonts.ShapeDrawables;
import app.fonts.CallbackRegistry;

import app.feedback.ui.ImagePopupWindow;
import app.feedback.ui.SurveyPopupDialog;

import app.engine.DelayedRunnableTask;

import app.mediapreview.ButtonClickListener;
import app.mediapreview.FragmentTracker;
import app.mediapreview.MediaPlayback;
import app.mediapreview.MediaPreviewDialog;
import app.mediapreview.SlidingPopupDialog;
import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.VibrationHelper;
import app.mediapreview.ViewUtils;

import app.logging.Logger;
import app.ui.TextViewUpdater;

import app.fullpage.FullPageDialog;
import overlay.OverlayView;
import app.bottomsheet.FlowBottomSheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.r_2;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import co.belrabex.hypersnapsdk.activities.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import so.plotline.insights.R;
import so.plotline.insights.FlowViews.FullPageDialog.FlowActivity;

public final class ActionDisplayManager {

  /**
   * getInstance creates this on its first call without locking; later calls return the same
   * object.
   */
  public static ActionDisplayManager instance;
  /**
   * Holds only the newest listener. While it is still null, registerFocusListener shows the
   * overlay at once.
   */
  public static ViewTreeObserver.OnWindowFocusChangeListener focusListener;

  /**
   * Set by DialogPresenter.presentAction to the controller being shown, and reset to null there if
   * showing it throws.
   */
  public DialogController callback = null;
  /**
   * The auto-dismiss task that DialogPresenter arms when the step has a positive dismissAfter.
   */
  public DelayedRunnableTask pendingTimer = null;
  /**
   * Read by getActionText; a null step or a null stepId gives an empty string.
   */
  public FlowStep currentAction = null;
  public RectF bounds = null;
  /**
   * Dismissed and cleared at the start of every presentAction, before the new controller is
   * checked.
   */
  public ImagePopupWindow progressDialog = null;

  /**
   * Finds the view for elementId and returns null for a null activity. With a non-empty fragmentId
   * in NATIVE render mode, it searches each visible fragment whose simple class name equals
   * fragmentId. Otherwise it searches the activity's content root.
   */
  public static View getElementInActivity(Activity activity, String fragmentId, String elementId, ElementSelector selector) {
    Logger.debug("Finding Element Id: " + elementId + "with FragmentId: " + fragmentId + "in function getElementInActivity");
    if (activity == null) {
      return null;
    }
    // Marks a view found through the fallback to the tracked fragment; such views skip the overlap
    // check at the end.
    boolean fromCurrentFragment = false;
    View view;
    if (!fragmentId.equals("") && CoreManager.getInstance().renderMode.equals("NATIVE")) {
      view = null;
      try {
        // view starts as null, so if the iteration throws it stays null; the exception is only
        // printed.
        Iterator iterator = ((ArrayList) ViewFinder.getAllFragments()).iterator();
        while (iterator.hasNext()) {
          Fragment fragment = (Fragment) iterator.next();
          // E.g. fragmentId HomeFragment meeting a NavHostFragment: the host's primary navigation
          // fragment is checked in its place. Only fragmentId NavHostFragment matches the host
          // itself.
          if (fragment instanceof NavHostFragment && !fragmentId.equals("NavHostFragment")) {
            fragment = ((NavHostFragment) fragment).getChildFragmentManager().getPrimaryNavigationFragment();
          }
          // Skips fragments that are missing, named differently, not visible or without a view.
          if (fragment == null || !fragment.getClass().getSimpleName().equals(fragmentId) || !fragment.isVisible()
                  || fragment.getView() == null) {
            continue;
          }
          view = ViewFinder.findElement(activity, fragment.getView(), elementId, selector);
          // The first matching fragment that yields the element wins; later fragments are not
          // searched.
          if (view != null) {
            Logger.debug("Found element in fragment: " + fragmentId);
            break;
          }
        }
        if (view == null) {
          // Fall back to the currently tracked fragment
          Fragment fragment = FragmentTracker.getCurrentFragment();
          // The tracked fragment only has to match by name; its visibility is not checked here.
          if (fragment != null && fragment.getClass().getSimpleName().equals(fragmentId)) {
            view = ViewFinder.findElement(activity, fragment.getView(), elementId, selector);
            fromCurrentFragment = true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      view = ViewFinder.findElement(activity, activity.findViewById(android.R.id.content), elementId, selector);
    }
    // With isOptedOutOfPush set, a found view is dropped when ViewFinder.isOverlappingFragment is
    // true for it against freshly captured fragment rectangles. This applies to both the fragment
    // search and the content-root search, but not to a view from the tracked-fragment fallback.
    if (view != null && !fromCurrentFragment && CoreManager.getInstance().isOptedOutOfPush
            && ViewFinder.isOverlappingFragment(view, fragmentId, ViewFinder.captureFragmentRects())) {
      return null;
    }
    return view;
  }

  /**
   * Builds the presentation for action.stepType. Each known type ends in a call to presentAction,
   * with a controller when something was built or with nulls otherwise; presenter is cast to
   * DialogPresenter. An unknown stepType matches no case and does nothing. Every controller's
   * onResult forwards only the event and closing flag, with dismissal set to true.
   */
  public static void showAction(final FlowStep action, Activity activity, final ResultCallback callback,
                          Presenter presenter, final MediaPlayback mediaPlayback, final VibrationHelper vibrationHelper) {
    switch (action.stepType) {
      case "PIPVIDEO" ->
      {
        // A PIPVIDEO dialog is built only when the layout holds a video. Otherwise nothing is
        // shown.
        final MediaPreviewDialog pipVideo = MediaPreviewDialog.hasVideo(action.layout)
                          ? new MediaPreviewDialog(activity, callback, action) : null;
                  // A null controller makes presentAction close the progress dialog and reset
                  // isSilent, so a step with nothing to show still releases that state.
                  if (pipVideo == null) {
                    ((DialogPresenter) presenter).presentAction(null, null, null);
                    return;
                  }
                  final Dialog dialog = pipVideo;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override public void dismiss() { try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); } }
                    @Override public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    @Override public boolean isShowing() { return dialog != null && dialog.isShowing(); }
                    @Override public void show() { dialog.show(); }
                  }, mediaPlayback, vibrationHelper);
      }
      case "MODAL" ->
      {
        // The overlay is created before its content, so a null content simply discards it; styling
        // runs only when createThemedView returns a view.
        OverlayView modal = new OverlayView(activity);
                  modal.action = action;
                  modal.callback = callback;
                  final View content = SurveyViewBuilder.createThemedView(activity, action, callback);
                  if (content == null) {
                    modal = null;
                  } else {
                    final LinearLayout wrapper = (LinearLayout) modal.findViewById(R.id.rounded_corners);
                    if (action != null) {
                      // The colour is applied only when isHexColor accepts it, since
                      // Color.parseColor throws on strings it cannot parse.
                      final String bg = action.layout.style.backgroundColor;
                      if (ShapeDrawables.isHexColor(bg))
                      {
                        wrapper.setBackgroundColor(Color.parseColor(bg));
                      }
                      final Integer radius = action.layout.style.cornerRadius;
                      // A non-zero radius replaces the plain colour with a rounded ShapeDrawable
                      // of the same colour; a radius of 0 keeps the square background.
                      if (radius != 0 && ShapeDrawables.isHexColor(bg))
                      {
                        // E.g. radius 8 gives 8 dp in pixels for all eight values, an x and y
                        // radius for each of the four corners.
                        final float radiusPx = ViewUtils.dpToPx(radius);
                        // Rounded on all four corners.
                        float[] radii = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
                        RoundRectShape shape = new RoundRectShape(radii, null, null);
                        ShapeDrawable drawable = new ShapeDrawable(shape);
                        drawable.getPaint().setColor(Color.parseColor(bg));
                        wrapper.setBackground(drawable);
                      }
                      wrapper.addView(content);
                      // The web view, if there is one, is searched for inside the built content,
                      // and its task is posted to run later on the main thread rather than inline.
                      modal.webView = OverlayView.findWebView(content);
                      if (modal.webView != null) {
                        modal.webView.post(new r_2(modal, 7));
                      }
                    } else {
                      try {
                        modal.dismiss();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                  }
                  if (modal == null) {
                    ((DialogPresenter) presenter).presentAction(null, null, null);
                    return;
                  }
                  final Dialog dialog = modal;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override public void dismiss() { try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); } }
                    @Override public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    @Override public boolean isShowing() { return dialog != null && dialog.isShowing(); }
                    @Override public void show() { try { dialog.show(); } catch (Exception e) { e.printStackTrace(); } }
                  }, mediaPlayback, vibrationHelper);
      }
      case "FULLPAGEMODAL", "FULLPAGECONTENT" ->
      {
        // Both full-page types use layout.children[0] as the content node and an optional
        // children[1] as an overlay. FULLPAGEMODAL builds its content from the whole step, while
        // FULLPAGECONTENT builds it from the first child only.
        FullPageDialog fullPage = new FullPageDialog(activity);
                  fullPage.action = action;
                  fullPage.callback = callback;
                  fullPage.contentNode = action.layout.children.get(0);
                  if (fullPage.action.layout.children.size() > 1) {
                    fullPage.overlayNode = fullPage.action.layout.children.get(1);
                  }
                  if (fullPage.overlayNode != null) {
                    fullPage.overlayView = SurveyViewBuilder.createNodeView(new ContextThemeWrapper(activity, 2131952795), fullPage.overlayNode, action, callback);
                  }
                  if (Objects.equals(action.stepType, "FULLPAGEMODAL")) {
                    fullPage.contentView = SurveyViewBuilder.createThemedView(activity, action, callback);
                  } else {
                    fullPage.contentView = SurveyViewBuilder.createNodeView(new ContextThemeWrapper(activity, 2131952795), fullPage.contentNode, fullPage.action, fullPage.callback);
                  }
                  // Styling runs only when content was built. Any exception inside sets container
                  // to null, so no frame is attached, yet the dialog is still presented because
                  // only a null contentView cancels it.
                  if (fullPage.contentView != null)
                  {
                    LinearLayout container;
                    try {
                      container = (LinearLayout) fullPage.findViewById(R.id.rounded_corners);
                      if (fullPage.action == null) {
                        try {fullPage.dismiss();} catch (Exception e) {e.printStackTrace();}
                        container = null;
                      } else {
                        if (ShapeDrawables.isHexColor(fullPage.action.layout.style.backgroundColor)) {
                          container.setBackgroundColor(Color.parseColor(fullPage.action.layout.style.backgroundColor));
                        }
                        Integer radius = fullPage.action.layout.style.cornerRadius;
                        if (radius != 0 && ShapeDrawables.isHexColor(fullPage.action.layout.style.backgroundColor))
                        {
                          float px = ViewUtils.dpToPx(radius);
                          // Only the top corners are rounded: the first four values cover top-left
                          // and top-right, and the bottom corners get 0.
                          float[] radii = new float[]{px, px, px, px, 0.0f, 0.0f, 0.0f, 0.0f};
                          RoundRectShape shape = new RoundRectShape(radii, null, null);
                          ShapeDrawable drawable = new ShapeDrawable(shape);
                          drawable.getPaint().setColor(Color.parseColor(fullPage.action.layout.style.backgroundColor));
                          container.setBackground(drawable);
                        }

                        // Content goes in a filling ScrollView so that long content scrolls. That
                        // scroll view sits inside contentFrame, which also takes the background
                        // media, the overlay and the close button.
                        ScrollView contentScroll = new ScrollView(fullPage.getContext());
                        contentScroll.setFillViewport(true);
                        contentScroll.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                        contentScroll.addView(fullPage.contentView);

                        fullPage.contentFrame = new FrameLayout(fullPage.getContext());
                        fullPage.contentFrame.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

                        // Media loads only when getBackgroundMedia is non-empty. The URL and type
                        // come from the same style entry and the scale type from
                        // ViewUtils.toScaleType, and the load runs before the scroll view is added
                        // to the frame.
                        if (!fullPage.action.layout.style.getBackgroundMedia().isEmpty()) {
                          ColorEntry entry = fullPage.action.layout.style;
                          ImageView.ScaleType scaleType = ViewUtils.toScaleType(entry);
                          ViewUtils.loadMedia(fullPage.getContext(), fullPage.contentFrame, entry.mediaUrl, scaleType, entry.mediaType);
                        }

                        fullPage.contentFrame.addView(contentScroll);
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                      container = null;
                    }
                    if (container != null) {
                      try {
                        if (fullPage.overlayView != null) {
                          // -2 is WRAP_CONTENT for both width and height; the gravity ORs the
                          // horizontal and vertical positions.
                          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                          params.gravity = SurveyViewBuilder.toGravity(fullPage.overlayNode.horizontalPosition) | SurveyViewBuilder.toGravity(fullPage.overlayNode.verticalPosition);
                          // margins holds top, right, bottom, left at indices 0 to 3, while
                          // setMargins takes left, top, right, bottom. E.g. margins {4, 8, 12, 16}
                          // give left 16, top 4, right 8, bottom 12 dp.
                          params.setMargins((int) ViewUtils.dpToPx(fullPage.overlayNode.margins[3]), (int) ViewUtils.dpToPx(fullPage.overlayNode.margins[0]), (int) ViewUtils.dpToPx(fullPage.overlayNode.margins[1]), (int) ViewUtils.dpToPx(fullPage.overlayNode.margins[2]));
                          fullPage.contentFrame.addView(fullPage.overlayView, params);
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      // The close button has its own try, so a failure there is printed and the
                      // frame is still attached to the container.
                      try {
                        final MediaSettings s = fullPage.action.layout.settings;
                        int size = (int) ViewUtils.dpToPx(s.minPipIconSize);
                        // Any position other than END puts the button at the start edge, and it is
                        // always at the top; e.g. END gives END|TOP.
                        int gravity = s.position.equals("END") ? Gravity.END : Gravity.START;
                        gravity |= Gravity.TOP;
                        // s.margin is read in the order top, end, bottom, start, the same order as
                        // the overlay margins.
                        int padTop = (int) ViewUtils.dpToPx(s.margin[0]);
                        int padEnd = (int) ViewUtils.dpToPx(s.margin[1]);
                        int padBottom = (int) ViewUtils.dpToPx(s.margin[2]);
                        int padStart = (int) ViewUtils.dpToPx(s.margin[3]);
                        final View close = ViewUtils.createImageView(activity, s.closeButtonUrl, size, gravity, padTop, padEnd, padBottom, padStart);
                        if (close != null) {
                          fullPage.contentFrame.addView(close);
                          close.setOnClickListener(new h_2(fullPage, 1));
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      container.addView(fullPage.contentFrame);
                    }
                  }
                  if (fullPage.contentView == null) {
                    fullPage = null;
                  }
                  if (fullPage == null) {
                    ((DialogPresenter) presenter).presentAction(null, null, null);
                    return;
                  }
                  final Dialog dialog = fullPage;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override public void dismiss() { try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); } }
                    @Override public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    @Override public boolean isShowing() { return dialog != null && dialog.isShowing(); }
                    @Override public void show() { dialog.show(); }
                  }, mediaPlayback, vibrationHelper);
      }
      case "FLOATER" ->
      {
        // A floater needs an activity, an enabled step and layout, and at least two children, each
        // of the first two IMAGE or LOTTIE. The first child must also not be 0 by 0; e.g. width 0
        // with height 40 still passes.
        SlidingPopupDialog floater = (activity == null || !action.enabled || !action.layout.enabled
                                      || action.layout.children.size() < 2 || !action.layout.children.get(0).type.equals("IMAGE") && !action.layout.children.get(0).type.equals("LOTTIE") || !action.layout.children.get(1).type.equals("IMAGE") && !action.layout.children.get(1).type.equals("LOTTIE") || (action.layout.children.get(0).width == 0 && action.layout.children.get(0).height == 0))
                        ? null : new SlidingPopupDialog(activity, action, callback);
                  if (floater == null) {
                    ((DialogPresenter) presenter).presentAction(null, null, null);
                    return;
                  }
                  final Dialog dialog = floater;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override public void dismiss() { try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); } }
                    @Override public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    @Override public boolean isShowing() { return dialog.isShowing(); }
                    @Override public void show() { dialog.show(); }
                  }, mediaPlayback, vibrationHelper);
      }
      case "BOTTOMSHEET" ->
      {
        // Styled like MODAL except that only the top corners are rounded, then the sheet is forced
        // to expanded.
        FlowBottomSheet bottomSheet = new FlowBottomSheet(activity);
                  bottomSheet.action = action;
                  bottomSheet.callback = callback;
                  final View content = SurveyViewBuilder.createThemedView(activity, action, callback);
                  if (content == null) {
                    bottomSheet = null;
                  } else {
                    LinearLayout wrapper = (LinearLayout) bottomSheet.findViewById(R.id.rounded_corners);
                    if (bottomSheet.action != null) {
                      String bg = bottomSheet.action.layout.style.backgroundColor;
                      if (ShapeDrawables.isHexColor(bg))
                      {
                        wrapper.setBackgroundColor(Color.parseColor(bottomSheet.action.layout.style.backgroundColor));
                      }
                      Integer radius = bottomSheet.action.layout.style.cornerRadius;
                      if (radius != 0 && ShapeDrawables.isHexColor(bg))
                      {
                        float radiusPx = ViewUtils.dpToPx(radius);
                        float[] radii = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0.0f, 0.0f, 0.0f, 0.0f};
                        RoundRectShape shape = new RoundRectShape(radii, null, null);
                        ShapeDrawable drawable = new ShapeDrawable(shape);
                        drawable.getPaint().setColor(Color.parseColor(bottomSheet.action.layout.style.backgroundColor));
                        wrapper.setBackground(drawable);
                      }
                      wrapper.addView(content);
                      // The behaviour setup has its own try, so a failure there still leaves the
                      // content attached and the sheet presented.
                      try {
                        bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                        Configuration config = bottomSheet.getContext().getResources().getConfiguration();
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                          // In landscape the peek height is layout.landscapeHeight in dp,
                          // converted to pixels.
                          int peekHeight = (int) ViewUtils.dpToPx(bottomSheet.action.layout.landscapeHeight.intValue());
                          bottomSheet.getBehavior().setPeekHeight(peekHeight);
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    } else {
                      try {
                        bottomSheet.dismiss();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                  }
                  if (bottomSheet == null) {
                    ((DialogPresenter) presenter).presentAction(null, null, null);
                    return;
                  }
                  final Dialog dialog = bottomSheet;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override public void dismiss() { try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); } }
                    @Override public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    @Override public boolean isShowing() { return dialog != null && dialog.isShowing(); }
                    @Override public void show() { dialog.show(); }
                  }, mediaPlayback, vibrationHelper);
      }
      case "ACTIVITY" ->
      {
        // The step and callback reach FlowActivity through static fields set here, while the
        // activity itself starts only when the controller's show runs.
        final Intent i = new Intent(activity, FlowActivity.class);
                  FlowActivity.modalData = action;
                  FlowActivity.eventListener = callback;
                  ((DialogPresenter) presenter).presentAction(new DialogController() {
                    @Override
                    public void dismiss() { FlowActivity.finishCurrent(); }
                    @Override
                    public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) { if (callback != null) callback.onResult(event, null, null, null, null, true, closing); }
                    // Showing is judged by FlowActivity.activityRef being set, not by the intent
                    // having been sent.
                    @Override public boolean isShowing() { return FlowActivity.activityRef != null; }
                    // isSilent is cleared only after startActivity returns; if it throws, the
                    // catch in DialogPresenter clears it instead.
                    @Override public void show() { activity.startActivity(i); CoreManager.getInstance().isSilent = false; }
                  }, mediaPlayback, vibrationHelper);
      }
    }
  }
  public static ActionDisplayManager getInstance() {
    if (instance == null)
    {
      instance = new ActionDisplayManager();
    }
    return instance;
  }
  public interface Marker {}

  /**
   * Returns the current step's id, or an empty string when there is no current step or it has no
   * id.
   */
  public static String getActionText() {
    if (getInstance().currentAction == null || getInstance().currentAction.stepId == null) {
      return "";
    }
    return getInstance().currentAction.stepId;
  }

    /**
     * Does nothing while push is disabled. The first call, with focusListener still null, shows
     * the overlay at once. Every call adds a new listener to this activity's content view and
     * keeps it in focusListener.
     */
    public static void registerFocusListener(final Activity a) {
        if (!CoreManager.getInstance().pushEnabled) return;

        CallbackRegistry.getInstance().notifyListeners();

        if (focusListener == null) showOverlay(a);

        // hasFocus is ignored, so gaining and losing focus both re-show the overlay; pushEnabled
        // is read again at each event.
        focusListener = hasFocus -> {
            if (CoreManager.getInstance().pushEnabled) {
                showOverlay(a);
            }
        };
        a.findViewById(android.R.id.content)
         .getViewTreeObserver()
         .addOnWindowFocusChangeListener(focusListener);
    }

    /**
     * Replaces any existing SurveyPopupDialog with a new one for this activity, keeping the last
     * position when one existed, then wires its click handler and text. Any exception is printed
     * and swallowed.
     */
    public static void showOverlay(Activity a) {
        try {
            // Must be read before currentDialog is cleared below; it chooses between restoring the
            // saved position and computing the initial one.
            boolean isRecreate = SurveyPopupDialog.currentDialog != null;
            if (SurveyPopupDialog.currentDialog != null) {
                if (SurveyPopupDialog.currentDialog.isShowing()) {
                    SurveyPopupDialog.currentDialog.dismiss();
                }
                SurveyPopupDialog.currentDialog = null;
            }

            SurveyPopupDialog dialog = new SurveyPopupDialog(a);
            SurveyPopupDialog.currentDialog = dialog;

            if (!dialog.isShowing()) {
                dialog.show();
            }

            if (isRecreate) {
                // Recreated: restore the last position
                dialog.setPosition((int) SurveyPopupDialog.lastRawX, (int) SurveyPopupDialog.lastRawY);
            } else {
                // First open: start at the initial position
                SurveyPopupDialog.lastRawX = 0;
                // The initial y is half the gap between centerOffset and contentHeight, moved up
                // by 250. E.g. centerOffset 1000 and contentHeight 200 give 400 - 250 = 150.
                SurveyPopupDialog.lastRawY = (dialog.centerOffset - SurveyPopupDialog.contentHeight) / 2f - 250;
                dialog.setPosition((int) SurveyPopupDialog.lastRawX, (int) SurveyPopupDialog.lastRawY);
            }

            dialog.bodyLayout.setOnClickListener(new ButtonClickListener(dialog, a, 1));
            final TextView dialogText = dialog.findViewById(R.id.sdk_dialog_message);
            // null becomes empty and a leading a: prefix is stripped; e.g. a:Tap here shows Tap
            // here.
            String set = CoreManager.getInstance().overlayText;
            if (set == null) {
                set = "";
            } else if (set.startsWith("a:")) {
                set = set.substring(2);
            }
            dialogText.setText(set);
            // Each new overlay installs a fresh updater bound to its own text view, replacing the
            // previous one.
            CoreManager.getInstance().overlayTextUpdater = new TextViewUpdater(dialogText, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * showAction casts every presenter to DialogPresenter, so any other implementation passed there
   * throws ClassCastException.
   */
  public interface Presenter {
    void presentAction(DialogController controller, MediaPlayback mediaPlayback, VibrationHelper vibrationHelper);
  }
  /**
   * The flow that a shown step belongs to: told when the step shows and when it is done, and asked
   * to end the flow or to jump to another campaign.
   */
  public interface ActionListener {
    void onShown(String stepId);
    void onDismissed();
    void finishFlow();
    void skipToCampaign(String flowId, String payload);
  }
  /**
   * presentAction stores the controller in ActionDisplayManager.callback and calls show on the
   * main thread.
   */
  public interface DialogController {
    void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing);
    void dismiss();
    boolean isShowing();
    void show();
  }
  public interface ResultCallback {
    void onResult(String stepId, String elementId, String type, String payload, String platform, boolean dismissal, boolean timeOut);

    /** The step's tick was tapped: the step is done, as when it times out. */
    default void onFlowStepCompleted(FlowStep step) {
      onResult(step.stepId, null, null, null, null, true, true);
    }

    /** A container with an action was tapped: its action runs as a click on that element. */
    default void onContainerClick(MediaInfo node, FlowStep step) {
      // node.action must be non-null; its name, type, value and target fill elementId, type,
      // payload and platform.
      onResult(step.stepId, node.action.name, node.action.type, node.action.value, node.action.target, true, false);
    }
  }
}
