/*
 * Turns a resolved anchor position into an on-screen overlay for a flow step and hands it to the
 * presenter. onActionResult resolves the anchor rectangle and ends the flow if the rectangle is
 * off screen. Otherwise it stores the bounds on ActionDisplayManager and builds an overlay by
 * step.stepType: a Tooltip for TOOLTIP, SPOTLIGHT and BANNER, a CoachmarkView wrapped in a
 * DialogController, or a BadgeInfo. presentAction receives null when nothing can be shown. Closes
 * and dismissals from the overlays are reported back through the ResultCallback held in
 * actionListener.
 */
package app.campaign.trigger;

import app.data.ActionResult;
import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.Slide;
import app.channels.CallbackRouter;
import app.fonts.FontLoader;
import app.fonts.ShapeDrawables;
import app.mediapreview.ActionCallback;
import app.mediapreview.ElementAccessor;
import app.mediapreview.ElementInspector;
import app.mediapreview.MediaPlayback;
import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.VibrationHelper;
import app.mediapreview.ViewUtils;
import app.logging.Logger;
import app.util.TrackingHolder;
import badge.BadgeInfo;
import coachmark.CoachmarkConfig;
import coachmark.CoachmarkView;
import tooltip.ArrowDrawable;
import tooltip.Tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Builds an overlay (tooltip, coachmark, or badge) from a {@link FlowStep} and its
 * {@link ActionResult}, after first ensuring the anchor view is on-screen.
 */
public final class OverlayBuilder implements ActionCallback {
  public final ActionDisplayManager.Presenter presenter;
  public final FlowStep step;
  public final Activity activity;
  public final MediaPlayback audioPlayer;
  /**
   * Holds the constructor's actionListener argument and is used only to finish the flow, while the
   * actionListener field holds actionListener2, the result callback.
   */
  public final ActionDisplayManager.ActionListener flowListener;
  public final VibrationHelper vibrationHelper;
  public final ActionDisplayManager.ResultCallback actionListener;

  public OverlayBuilder(
      ActionDisplayManager.Presenter presenter,
      MediaPlayback audioPlayer,
      VibrationHelper vibrationhelper,
      FlowStep campaign,
      Activity activity,
      ActionDisplayManager.ActionListener actionListener,
      ActionDisplayManager.ResultCallback actionListener2) {
    this.presenter = presenter;
    this.audioPlayer = audioPlayer;
    this.vibrationHelper = vibrationhelper;
    this.step = campaign;
    this.activity = activity;
    this.flowListener = actionListener;
    this.actionListener = actionListener2;
  }

  @Override
  public final void onActionResult(ActionResult result) {
    // A null result shows nothing, but unlike an off-screen anchor it does not end the flow.
    if (result == null) {
      presenter.presentAction(null, audioPlayer, vibrationHelper);
      return;
    }
    // bounds and actionBounds come from two separate resolveRect calls. bounds is stored on
    // ActionDisplayManager and anchors the tooltip; actionBounds is the arrow rectangle and the
    // coachmark target.
    RectF bounds =
        result.resolveRect(step.layout.width, step.layout.height);
    final RectF actionBounds =
        result.resolveRect(step.layout.width, step.layout.height);
    boolean isVisible = ViewUtils.isRectVisible(activity, bounds, step.marginFilter);
    if (!isVisible) {
      if (flowListener != null) {
        flowListener.finishFlow();
      }
      presenter.presentAction(null, audioPlayer, vibrationHelper);
      return;
    }
    ActionDisplayManager.getInstance().bounds = bounds;
    // A stepType not listed here presents nothing and does not call the presenter.
    switch (step.stepType) {
      case "TOOLTIP":
      case "SPOTLIGHT":
      case "BANNER":
        Context context = activity;
        Tooltip.Builder builder = new Tooltip.Builder(context);
        builder.config = step;
        builder.arrowRect = actionBounds;
        builder.anchorRect = bounds;
        builder.listener = actionListener;
        builder.colorEntry = builder.config.layout.style;
        int backgroundColor;
        int arrowColor = 0;
        // Uses the layout's background colour when it is a hex string; otherwise it uses a colour
        // resource.
        if (ShapeDrawables.isHexColor(builder.colorEntry.backgroundColor)) {
          backgroundColor = Color.parseColor(builder.colorEntry.backgroundColor);
        } else {
          backgroundColor = context.getColor(2131100308);
        }
        // Touches are blocked when there is no backdrop. With a backdrop, a nine-character colour
        // such as "#80000000" keeps its own alpha, and a shorter hex colour such as "#000000" gets
        // overlayAlpha applied. A backdrop also sets overlay mode 2 and converts the spotlight
        // padding and radius from dp to px.
        builder.blockTouches = !builder.config.showBackdrop;
        if (!builder.blockTouches) {
          if (ShapeDrawables.isHexColor(builder.config.backdropColor)
              && builder.config.backdropColor.length() == 9) {
            builder.overlayColor = Color.parseColor(builder.config.backdropColor);
          } else if (ShapeDrawables.isHexColor(builder.config.backdropColor)) {
            builder.overlayColor =
                ColorUtils.setAlphaComponent(
                    Color.parseColor(builder.config.backdropColor), builder.overlayAlpha);
          }
          builder.overlayMode = 2;
          builder.arrowShift = (int) ViewUtils.dpToPx(builder.config.spotlightPadding.intValue());
          builder.cornerRadius = ViewUtils.dpToPx(builder.config.spotlightRadius.intValue());
        }
        // An unrecognised position leaves the builder's existing gravity unchanged.
        switch (builder.config.position) {
          case "TOP":
            builder.gravity = Gravity.TOP;
            break;
          case "LEFT":
            builder.gravity = Gravity.START;
            break;
          case "RIGHT":
            builder.gravity = Gravity.END;
            break;
          case "BOTTOM":
            builder.gravity = Gravity.BOTTOM;
            break;
          case "CENTER":
            builder.gravity = Gravity.CENTER;
            break;
        }
        // Only TOOLTIP aligns an arrow and colours it like the background. TOOLTIP and SPOTLIGHT
        // dismiss on click only when the layout holds no button, and they allow outside touches
        // unless the step is sticky with no backdrop.
        switch (builder.config.stepType) {
          case "TOOLTIP":
            builder.alignArrow = true;
            arrowColor = backgroundColor;
            builder.dismissOnClick = !builder.containsButton(builder.config.layout);
            builder.arrowWidth = ViewUtils.dpToPx(builder.config.arrowWidth.intValue());
            builder.arrowLength = ViewUtils.dpToPx(builder.config.arrowHeight.intValue());
            builder.outsideTouchable = !builder.config.sticky || builder.config.showBackdrop;
            break;
          case "MODAL":
            builder.gravity = Gravity.CENTER;
            builder.alignArrow = false;
            builder.dismissOnClick = false;
            if (builder.config.layout.height.floatValue() == -1.0F
                && builder.config.layout.width.floatValue() == -1.0F) {
              builder.popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
              builder.popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            break;
          case "SPOTLIGHT":
            builder.alignArrow = false;
            builder.dismissOnClick = !builder.containsButton(builder.config.layout);
            builder.outsideTouchable = !builder.config.sticky || builder.config.showBackdrop;
            break;
          case "BANNER":
            builder.alignArrow = false;
            builder.dismissOnClick = false;
            builder.outsideTouchable = false;
            if (builder.config.layout.width.floatValue() == -1.0F) {
              builder.popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            break;
        }
        // Zero is treated as unset and replaced by a colour resource, so a fully transparent black
        // background such as "#00000000" also takes the resource colour.
        if (arrowColor == 0) {
          arrowColor = context.getColor(2131100308);
        }
        if (builder.alignArrow) {
          // Derive the arrow direction from the tooltip gravity
          if (builder.arrowPosition == 4) {
            int direction = 3;
            int tooltipGravity = builder.gravity;
            if (tooltipGravity == Gravity.CENTER || tooltipGravity == Gravity.BOTTOM) {
              direction = 1;
            } else if (tooltipGravity == Gravity.START) {
              direction = 2;
            } else if (tooltipGravity == Gravity.END) {
              direction = 0;
            } else if (tooltipGravity != Gravity.TOP) {
              Logger.log(
                  "Gravity must have be CENTER, START, END, TOP or BOTTOM. Setting Default CENTER");
              direction = 1;
            }
            builder.arrowPosition = direction;
          }
          if (builder.arrowDrawable == null) {
            builder.arrowDrawable = new ArrowDrawable(arrowColor, builder.arrowPosition);
          }
          // A zero arrow width or length from the config falls back to a dimension resource.
          if (builder.arrowWidth == 0.0F) {
            Resources resources = context.getResources();
            builder.arrowWidth = resources.getDimension(2131165958);
          }
          if (builder.arrowLength == 0.0F) {
            Resources resources = context.getResources();
            builder.arrowLength = resources.getDimension(2131165957);
          }
        }
        Tooltip tooltip;
        // If no content view can be built, tooltip stays null and the presenter receives null; the
        // flow is not ended.
        if ((builder.contentView =
                SurveyViewBuilder.createThemedView(
                    context, builder.config, builder.listener))
            == null) {
          tooltip = null;
        } else {
          // The margins are reset to zero, then up to four layout margins are converted from dp to
          // px and truncated to int. Example: layout margins {8, 4} fill the first two slots, and
          // the last two stay 0.
          Arrays.fill(builder.margins, 0.0F);
          for (int i = 0; i < 4; i++) {
            float[] radii = builder.config.layout.margins;
            if (radii.length > i) {
              builder.margins[i] = (int) ViewUtils.dpToPx(radii[i]);
            }
          }
          Context builderContext = builder.context;
          if (builderContext == null) {
            throw new IllegalArgumentException("Context not specified.");
          }
          // A negative default margin and a zero duration take resource defaults, and an overlay
          // mode outside 0–2 is reset to 0.
          if (builder.defaultMargin < 0) {
            Resources resources = builderContext.getResources();
            builder.defaultMargin = (int) resources.getDimension(2131165956);
          }
          if (builder.durationMs == 0L) {
            Resources resources = builder.context.getResources();
            builder.durationMs = resources.getInteger(2131427424);
          }
          int mode = builder.overlayMode;
          if (mode < 0 || mode > 2) {
            builder.overlayMode = 0;
          }
          tooltip = new Tooltip(builder);
        }

        // Set up scroll listener for elements inside scrollviews
        if (tooltip != null && step.sticky && !step.showBackdrop) {
          ElementAccessor accessor = ElementInspector.getInstance().elementAccessor;
          View associatedView =
              accessor.findView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector);

          if (associatedView != null) {
            tooltip.anchorRef = new WeakReference<>(associatedView);
            try {
              associatedView.getViewTreeObserver().addOnScrollChangedListener(tooltip.scrollListener);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        presenter.presentAction(tooltip, audioPlayer, vibrationHelper);
        break;
      case "COACHMARK":
        // The coachmark target is actionBounds truncated to whole pixels.
        Rect target =
            new Rect(
                (int) actionBounds.left,
                (int) actionBounds.top,
                (int) actionBounds.right,
                (int) actionBounds.bottom);
        CoachmarkConfig config = new CoachmarkConfig(target);
        // Despite its name, arrowSize is half the anchor width, converted to dp. Example: an
        // anchor 200 px wide gives 100 px, which is then passed through pxToDp.
        float halfWidth = bounds.right - bounds.left;
        halfWidth = halfWidth / 2.0f;
        config.arrowSize = (int) ViewUtils.pxToDp(halfWidth);
        final FlowStep campaign = step;
        config.step = campaign;
        // Text is styled only when the layout has exactly two children: the first sets the primary
        // text and the second the secondary text, each only if its type is "TEXT".
        if (campaign != null && campaign.layout.children.size() == 2) {
          MediaInfo text = campaign.layout.children.get(0);
          if (text.type.equals("TEXT")) {
            config.primaryText =
                SurveyViewBuilder.applyHtmlStyles(
                    text.style.fontStyles, text.source);
            if (ShapeDrawables.isHexColor(text.style.textColor)) {
              int color = Color.parseColor(text.style.textColor);
              config.primaryTextColor = color;
            }

            // In a nine-character colour "#AARRGGBB", characters 1–2 are the alpha. Example:
            // "#80FFFFFF" gives 0x80 = 128, and 128 / 255 ≈ 0.502.
            if (ShapeDrawables.isHexColor(text.style.textColor)
                && text.style.textColor.length() == 9) {
              String alpha = text.style.textColor.substring(1, 3);
              float textAlpha = Integer.parseInt(alpha, 16) * 1.0F / 255;
              if (!(textAlpha < 0.0f) && !(textAlpha > 1.0f)) {
                config.primaryAlpha = textAlpha;
              }
            }

            // Only a positive text size overrides the config's default.
            if (text.style.textSize != 0.0f && !(text.style.textSize < 0)) {
              config.primaryTextSize = text.style.textSize;
            }

            // A font is loaded only when the Slide built from the text style is valid, with a
            // holder that wraps config passed to FontLoader.
            Slide slide = new Slide(text.style);
            if (slide.isValid()) {
              FontLoader.loadFont(activity, slide, new CallbackRouter(config, 12));
            }
          }

          text = campaign.layout.children.get(1);
          if (text.type.equals("TEXT")) {
            config.secondaryText =
                SurveyViewBuilder.applyHtmlStyles(
                    text.style.fontStyles, text.source);
            if (ShapeDrawables.isHexColor(text.style.textColor)) {
              int textColor = Color.parseColor(text.style.textColor);
              config.secondaryTextColor = textColor;
            }

            if (ShapeDrawables.isHexColor(text.style.textColor)
                && text.style.textColor.length() == 9) {
              String alpha = text.style.textColor.substring(1, 3);
              float textAlpha = Integer.parseInt(alpha, 16) * 1.0F / 255;
              if (!(textAlpha < 0.0f) && !(textAlpha > 1.0f)) {
                config.secondaryAlpha = textAlpha;
              }
            }

            if (text.style.textSize != 0.0f && !(text.style.textSize < 0)) {
              config.secondaryTextSize = text.style.textSize;
            }

            Slide slide = new Slide(text.style);
            if (slide.isValid()) {
              FontLoader.loadFont(activity, slide, new TrackingHolder(config, 12));
            }
          }
        }

        // Background and border colours are set only from hex strings; otherwise the
        // CoachmarkConfig values stay.
        if (ShapeDrawables.isHexColor(campaign.layout.style.backgroundColor)) {
          int backgroundColorStyle = Color.parseColor(campaign.layout.style.backgroundColor);
          config.backgroundColor = backgroundColorStyle;
        }

        if (ShapeDrawables.isHexColor(campaign.layout.style.borderColor)) {
          int borderColorStyle = Color.parseColor(campaign.layout.style.borderColor);
          config.borderColor = borderColorStyle;
        }
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The coachmark view is added to the decor view, filling it, only when show() runs.
        final ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
        final CoachmarkView coachmark =
            new CoachmarkView(
                activity,
                decorView,
                rootView,
                config,
                new CoachmarkView.Listener() {
                  @Override
                  public void onClose() {}

                  // Next dismisses with true and Previous with false. Both report a timeout with
                  // no type, so a callback such as ActionHandler runs the step's dismissAction and
                  // logs no click.
                  @Override
                  public void onNext(CoachmarkView view) {
                    view.dismiss(true);
                    if (actionListener != null) {
                      actionListener.onResult(
                          campaign.stepId, null, null, null, null, false, true);
                    }
                  }

                  @Override
                  public void onPrevious(CoachmarkView view) {
                    view.dismiss(false);
                    if (actionListener != null) {
                      actionListener.onResult(
                          campaign.stepId, null, null, null, null, false, true);
                    }
                  }
                });
        ActionDisplayManager.DialogController dialogController =
            new ActionDisplayManager.DialogController() {
              @Override
              public void show() {
                decorView.addView(coachmark, params);
              }

              @Override
              public void dismiss() {
                coachmark.dismiss(true);
              }

              @Override
              public boolean isShowing() {
                return coachmark != null && coachmark.isShowing();
              }

              // Forwards to the result callback as a dismissal, keeping only the step id and the
              // timeout flag and dropping the element, action, payload and platform.
              @Override
              public void onResult(
                  String step,
                  String element,
                  String action,
                  String payload,
                  String platform,
                  boolean error,
                  boolean timeout) {
                if (actionListener != null) {
                  actionListener.onResult(step, null, null, null, null, true, timeout);
                }
              }
            };
        presenter.presentAction(dialogController, audioPlayer, vibrationHelper);
        break;
      case "BADGE":
        ElementAccessor accessor = ElementInspector.getInstance().elementAccessor;
        // The view is null if no element matches (always in a Flutter app): the step cannot show,
        // and the flow ends as for an anchor off screen.
        View view = accessor.findView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector);
        if (view == null) {
          if (flowListener != null) {
            flowListener.finishFlow();
          }
          presenter.presentAction(null, audioPlayer, vibrationHelper);
          break;
        }
        // The badge receives the found anchor view and the result callback for its own clicks.
        BadgeInfo badge = new BadgeInfo(activity, view, step, actionListener);
        presenter.presentAction(badge, audioPlayer, vibrationHelper);
        break;
    }
  }
}
