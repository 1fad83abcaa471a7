/*
 * Turns a tree of MediaInfo nodes into Android views, dispatching on each node's type string and
 * recursing into children for containers, carousels, grids and video overlays. A null result from
 * any required child travels back up, so one unbuildable node removes its whole enclosing
 * container, carousel or grid. Sizes, margins and paddings stored on a node in dp are converted to
 * pixel layout params. Text is first resolved against the FlowStep's user properties and then
 * parsed as HTML, and clicks are routed to the ActionDisplayManager.ResultCallback. Separate
 * recursive walks over the same tree gather styles, placeholders, media URLs, Lottie sources and
 * video or preloadable web nodes.
 */
package app.mediapreview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textview.MaterialTextView;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.data.ColorEntry;
import app.data.ContentItem;
import app.data.FlowStep;
import app.data.GridLayout;
import app.data.MediaInfo;
import app.data.Slide;
import app.fonts.FontLoader;
import app.fonts.GradientColorListener;
import app.fonts.LottieAnimationCache;
import app.fonts.ShapeDrawables;
import app.fonts.TextColorListener;
import app.story.VideoEventListener;
import carousel.CarouselView;
import app.logging.Logger;
import pigeon.handlers.ApiCallbackHandler;
import sdk.api.ApiEndpoints;
import web.WebStoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state: every method is static, and the only shared object is the Lottie cache singleton
 * read while building animations.
 */
public final class SurveyViewBuilder {
    /**
     * Only exact upper-case names match, so "center" or "Center" falls to NO_GRAVITY. A null
     * argument throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static int toGravity(String gravityString) {
        switch (gravityString) {
            case "END":
                return Gravity.END;
            case "TOP":
                return Gravity.TOP;
            case "START":
                return Gravity.START;
            case "BOTTOM":
                return Gravity.BOTTOM;
            case "CENTER":
                return Gravity.CENTER;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    /**
     * Wraps the context in a ContextThemeWrapper built from a fixed theme resource id, so every
     * view in the step's layout tree is inflated with that theme. The tree is then built from the
     * step's own layout, with isFirstLevel set to true.
     */
    public static View createThemedView(
            Context context,
            FlowStep flowStep,
            ActionDisplayManager.ResultCallback resultCallback
    ) {
       // The step's layout is the root node. The CONTAINER case later compares flow.layout against
       // the node being built by reference, which is how only this root container can receive the
       // completion tick.
       MediaInfo layout = flowStep.layout;
       Context buttonThemedContext = new ContextThemeWrapper(
               context,
               2131952795
       );

       return SurveyViewBuilder.createNodeView(
               buttonThemedContext,
               layout,
               flowStep,
               resultCallback
       );
    }

    /**
     * Returns null when the item has no layout or already has content. Otherwise the tree is built
     * against a new FlowStep with no callback, so the tick and container click handlers below
     * return early when tapped.
     */
    public static View createRootView(
            Context context, ContentItem contentItem
    ) {
        MediaInfo mediaInfo = contentItem.layout;

        if (mediaInfo == null || contentItem.content != null) {
            return null;
        }

        FlowStep fs = new FlowStep();

        return SurveyViewBuilder.createNodeView(context, mediaInfo, fs, null);
    }

    /**
     * Entry point for a node that sits at the top of its own subtree: it is treated as not being
     * inside a FrameLayout, and isFirstLevel is true. createGridLayout also calls it for each grid
     * cell.
     */
    public static View createNodeView(
            Context context,
            MediaInfo data,
            FlowStep flow,
            ActionDisplayManager.ResultCallback resultCallback
    ) {
        return createView(context, data, flow, resultCallback, false, true);
    }

    /**
     * Most cases return from inside the switch. LOTTIE, and REWARD nodes with fewer than two
     * children, break out to the Lottie builder at the end. Null is returned for unknown types,
     * disabled videos, text whose placeholders cannot be resolved, and any case where a required
     * child fails. parentIsFrameLayout changes only the CONTAINER card params. isFirstLevel is
     * passed unchanged to children and click listeners.
     */
    public static View createView(
            Context context,
            MediaInfo data,
            FlowStep flow,
            ActionDisplayManager.ResultCallback resultCallback,
            boolean parentIsFrameLayout,
            boolean isFirstLevel
    ) {
        // SHAPEABLEIMAGE, IMAGE, CONTAINER, TEXT and BUTTON read this style without a null check,
        // so nodes of those types need a style.
        final ColorEntry cs = data.style;

        switch (data.type) {
            case "VIDEO": {
                // The weight uses only the integer part of data.weight, so 1.7 becomes a weight of
                // 1.0 and 0.5 becomes 0.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                // Returning null here also makes any enclosing CONTAINER or CAROUSEL return null,
                // so the disabled video's siblings disappear along with it.
                if (data.video.disabled) {
                    return null;
                }

                View namedView = null;

                // Only the first child is used, built as an overlay with parentIsFrameLayout true.
                // Only a CONTAINER child makes FrameLayout params when asked; any other type
                // carries LinearLayout params, which are converted below, keeping size and margins.
                if (data.children.size() > 0) {
                    namedView = SurveyViewBuilder.createView(
                            context,
                            data.children.get(0),
                            flow,
                            resultCallback,
                            true,
                            isFirstLevel
                    );
                    // If the overlay child cannot be built, the whole video node fails rather than
                    // showing without its overlay.
                    if (namedView == null) return null;

                    if (!(namedView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                        namedView.setLayoutParams(new FrameLayout.LayoutParams(
                                (ViewGroup.MarginLayoutParams) namedView.getLayoutParams()
                        ));
                    }
                    ((FrameLayout.LayoutParams) namedView.getLayoutParams())
                            .gravity = SurveyViewBuilder.toGravity(
                            data.children.get(0).gravity
                    );
                }

                // Campaign and context ids are read from the CoreManager singleton when the video
                // is watched, not when the view is built. The event is dropped if the campaign id
                // or the step id is null or empty. The context id is passed through even when it
                // is null.
                VideoEventListener videoEventListener = new VideoEventListener() {
                    @Override
                    public final void onVideoWatched(String duration) {
                        String publicKey = CoreManager.getInstance().flowManager.campaignId;
                        String distinctID = CoreManager.getInstance().flowManager.contextId;

                        if (publicKey == null || publicKey.isEmpty()) return;
                        if (flow.stepId == null || flow.stepId.isEmpty()) return;

                        ApiEndpoints.trackStepEvent(
                                publicKey,
                                flow.stepId,
                                distinctID,
                                "videoWatched",
                                duration,
                                false
                        );
                    }
                };

                // When the node has no children, namedView stays null and the card is built
                // without an overlay.
                VideoCardView videoCardView = new VideoCardView(
                        context, data, namedView, flow, videoEventListener,
                        resultCallback
                );

                videoCardView.setLayoutParams(params);

                // This sets margins on params and padding on the card. applySize then changes the
                // width and height of that same params object, so both sets of changes reach the
                // view.
                SurveyViewBuilder.applyMarginsAndPadding(videoCardView, params, data);

                // Width and height in dp are first capped at the values ViewUtils reports for the
                // screen. Zero leaves the dimension at WRAP_CONTENT, and -1 turns it into
                // MATCH_PARENT.
                SurveyViewBuilder.applySize(
                        videoCardView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                return videoCardView;
            }
            case "WEBVIEW": {
                WebStoryView webView;
                // A preloaded view is reused as it is and must be a WebStoryView for the cast to
                // succeed. Otherwise a new one is built here, and the fallback is logged.
                if (data.preloadedWebView == null) {
                    Logger.log("Webview not preloaded, creating new one");
                    webView = new WebStoryView(context, data);
                } else {
                    webView = (WebStoryView) data.preloadedWebView;
                }
                // The callback is overwritten on every build, so a reused preloaded view reports
                // to the most recent caller.
                webView.resultCallback = resultCallback;
                webView.setBackgroundColor(Color.TRANSPARENT);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );

                webView.setLayoutParams(params);
                SurveyViewBuilder.applySize(
                        webView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );
                SurveyViewBuilder.applyMarginsAndPadding(webView, params, data);
                // Gravity is set after the params are already attached. This still takes effect
                // because the view holds this same params object, and it is read during the next
                // layout pass.
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                return webView;
            }
            case "SHAPEABLEIMAGE": {
                ShapeableImageView shapeableImageView = new ShapeableImageView(context, null, 0);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                shapeableImageView.setLayoutParams(params);
                SurveyViewBuilder.applyMarginsAndPadding(shapeableImageView, params, data);
                SurveyViewBuilder.applySize(
                        shapeableImageView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                // The corner size is converted from dp to px and applied to all four corners
                // through withCornerSize.
                if (cs.cornerRadius != null) {
                    final ShapeAppearanceModel model = shapeableImageView.getShapeAppearanceModel().withCornerSize(
                            ViewUtils.dpToPx(cs.cornerRadius.intValue())
                    );
                    shapeableImageView.setShapeAppearanceModel(model);
                }

                // Only colours accepted by isHexColor are applied, because Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                if (ShapeDrawables.isHexColor(cs.backgroundColor)) {
                    shapeableImageView.setBackgroundColor(
                            Color.parseColor(cs.backgroundColor)
                    );
                }

                // FIT_XY stretches the image to fill the view. When one dimension is zero, that
                // dimension stays WRAP_CONTENT; adjustViewBounds then lets it follow the
                // drawable's aspect ratio. For example, width 200 and height 0 gives a fixed width
                // with a height taken from the image's proportions.
                shapeableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (data.width == 0.0f || data.height == 0.0f) {
                    shapeableImageView.setAdjustViewBounds(true);
                }

                // Loading starts only after the size and scale type are fixed, so the loaded image
                // is fitted to the final bounds.
                ViewUtils.loadImageNoCache(
                        data.source,
                        context,
                        shapeableImageView
                );

                return shapeableImageView;
            }
            case "CAROUSEL": {
                // Every child is built as an ordinary linear child. A single null child, such as a
                // TEXT node whose placeholder cannot be resolved, makes the whole carousel return
                // null.
                List<View> views = new ArrayList<>();
                for (int i = 0; i < data.children.size(); i++) {
                    final View view = SurveyViewBuilder.createView(
                            context, data.children.get(i), flow, resultCallback, false, isFirstLevel
                    );
                    if (view == null) return null;

                    views.add(view);
                }

                CarouselView carouselView = new CarouselView(
                        context, data, views
                );

                // Unlike the image cases, no gravity is set on the carousel's params.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );

                carouselView.setLayoutParams(params);
                SurveyViewBuilder.applyMarginsAndPadding(carouselView, params, data);
                SurveyViewBuilder.applySize(
                        carouselView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                return carouselView;
            }
            // Built the same way as SHAPEABLEIMAGE, but with no corner shaping, and it is the only
            // image case that gets a click listener.
            case "IMAGE": {
                ImageView imageView = new ImageView(context);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                imageView.setLayoutParams(params);
                SurveyViewBuilder.applyMarginsAndPadding(imageView, params, data);
                SurveyViewBuilder.applySize(
                        imageView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (data.width == 0.0f || data.height == 0.0f) {
                    imageView.setAdjustViewBounds(true);
                }

                if (ShapeDrawables.isHexColor(cs.backgroundColor)) {
                    imageView.setBackgroundColor(
                            Color.parseColor(cs.backgroundColor)
                    );
                }

                ViewUtils.loadImageNoCache(
                        data.source,
                        context,
                        imageView
                );

                // isFirstLevel is passed to the listener, so the same image can behave differently
                // at the root and when nested under a grid.
                ElementClickListener clickListener = new ElementClickListener(
                        resultCallback, data, flow, isFirstLevel
                );
                imageView.setOnClickListener(clickListener);

                return imageView;
            }
            case "CONTAINER": {
                // The card is the outermost view. Inside it sits either the inner LinearLayout
                // directly, or a background wrapper holding a media FrameLayout that holds the
                // inner LinearLayout. The optional tick holder is added to the card as a second
                // child.
                MaterialCardView cardView = new MaterialCardView(context, null);
                LinearLayout activeView = new LinearLayout(context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                ViewGroup.LayoutParams cardParams;
                // The card params must match the parent type. When this container is the video
                // overlay, FrameLayout params are created. applyMargins ignores that type, so an
                // overlay container gets no margins from its node.
                if (!parentIsFrameLayout) {
                    cardParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Float.valueOf(data.weight.intValue())
                    );
                } else {
                    cardParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                }

                // Paddings are stored top, right, bottom, left at indices 0 to 3, while setPadding
                // takes left, top, right, bottom. For example, [8, 4, 8, 4] gives left 4, top 8,
                // right 4 and bottom 8 dp. This padding goes on the inner layout, not on the card.
                activeView.setPadding(
                        (int) ViewUtils.dpToPx(data.paddings[3]),
                        (int) ViewUtils.dpToPx(data.paddings[0]),
                        (int) ViewUtils.dpToPx(data.paddings[1]),
                        (int) ViewUtils.dpToPx(data.paddings[2])
                );
                activeView.setLayoutParams(params);

                // Any value other than exactly "HORIZONTAL" gives a vertical layout.
                activeView.setOrientation(
                        data.orientation.equals("HORIZONTAL") ?
                                LinearLayout.HORIZONTAL : LinearLayout.VERTICAL
                );

                // This gravity positions the children inside the inner layout; the card itself
                // gets none.
                activeView.setGravity(SurveyViewBuilder.toGravity(data.gravity));
                for (MediaInfo child : data.children) {
                    View childView = SurveyViewBuilder.createView(
                            context, child, flow, resultCallback,
                            false, isFirstLevel
                    );
                    // A child that cannot be built removes the whole container.
                    if (childView == null) return null;

                    // EQUAL replaces each child's params with zero size along the orientation,
                    // weight 1 and the child's own margins re-applied. The child's own size,
                    // weight and gravity are dropped.
                    if (data.distribution.equals("EQUAL")) {
                        // Example: in a HORIZONTAL container, three children each get width 0 and
                        // weight 1. The space left after their margins is split into three equal
                        // parts. In a vertical container, height is split the same way.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                data.orientation.equals("HORIZONTAL") ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                                data.orientation.equals("HORIZONTAL") ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                                1.0f
                        );
                        // Uses the same index order as node paddings: left from index 3, top from
                        // 0, right from 1, bottom from 2.
                        params1.setMargins(
                                (int) ViewUtils.dpToPx(child.margins[3]),
                                (int) ViewUtils.dpToPx(child.margins[0]),
                                (int) ViewUtils.dpToPx(child.margins[1]),
                                (int) ViewUtils.dpToPx(child.margins[2])
                        );
                        childView.setLayoutParams(params1);
                    }
                    activeView.addView(childView);
                }

                // This starts as the inner layout and is replaced by the background wrapper when
                // the style has background media. The background colour below is applied to
                // whichever view ends up here.
                View renderedView = activeView;

                // The size is applied to the inner layout. The card keeps WRAP_CONTENT except for
                // the -1 cases copied onto it next.
                SurveyViewBuilder.applySize(
                        renderedView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                // A value of -1 is also applied to the card, so that the card itself, and not only
                // the inner layout, fills the parent in that dimension.
                if (data.width == -1) {
                    cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (data.height == -1) {
                    cardParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // Media is loaded into a full-size FrameLayout, and the inner layout is added
                // after loadMedia is called. FrameLayout draws children in the order they were
                // added, so anything loadMedia adds synchronously is drawn beneath the children.
                if (!cs.getBackgroundMedia().isEmpty()) {
                    LinearLayout parent = new LinearLayout(
                            context
                    );

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    parent.setLayoutParams(layoutParams);

                    FrameLayout imageContainer = new FrameLayout(
                            context
                    );
                    imageContainer.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));

                    if (!data.style.getBackgroundMedia().isEmpty()) {
                        // The scale type for the background media is derived from the node's
                        // style.
                        ImageView.ScaleType scaleType = ViewUtils.toScaleType(data.style);
                        ColorEntry style = data.style;
                        ViewUtils.loadMedia(
                                context, imageContainer, style.mediaUrl, scaleType, style.mediaType
                        );
                    }

                    imageContainer.addView(renderedView);
                    parent.addView(imageContainer);
                    renderedView = parent;
                }

                // When background media exists, the colour goes on the outer wrapper, which is
                // drawn behind the media container, so opaque media covers it.
                if (ShapeDrawables.isHexColor(cs.backgroundColor)) {
                    renderedView.setBackgroundColor(
                            Color.parseColor(cs.backgroundColor)
                    );
                }

                // The card is given a transparent background so only renderedView's own colour
                // shows. The card's radius and stroke frame it.
                cardView.setLayoutParams(cardParams);
                cardView.setCardBackgroundColor(
                        context.getResources().getColor(android.R.color.transparent)
                );
                // Margins go on the outermost card params, and only when they are LinearLayout
                // params.
                SurveyViewBuilder.applyMargins(
                        cardParams,
                        data
                );

                cardView.addView(renderedView);
                if (cs.cornerRadius != null) {
                    cardView.setRadius(
                            ViewUtils.dpToPx(cs.cornerRadius.intValue())
                    );
                }

                // Stroke width is converted from dp and cast to whole pixels; the stroke colour is
                // set separately, only when it is valid hex.
                if (cs.borderWidth != null) {
                    cardView.setStrokeWidth((int) ViewUtils.dpToPx(cs.borderWidth.intValue()));
                }

                if (ShapeDrawables.isHexColor(cs.borderColor)) {
                    cardView.setStrokeColor(
                            Color.parseColor(cs.borderColor)
                    );
                }

                // Zero elevation removes the card's default shadow.
                cardView.setCardElevation(0);

                // The check is by reference, so only the node that is the step's own layout gets a
                // tick. Nested containers never get one.
                if (flow != null && flow.showTick && flow.layout == data) {
                    ImageView tickImageView = new ImageView(context);

                    // The plain icon is set first and is replaced by a tinted copy when tickColor
                    // is valid hex.
                    tickImageView.setImageResource(2131231077);
                    if (ShapeDrawables.isHexColor(flow.tickColor)) {
                        tickImageView.setImageDrawable(
                                ShapeDrawables.tintedDrawable(
                                        context,
                                        2131231077,
                                        Color.parseColor(flow.tickColor)
                                )
                        );
                    }

                    tickImageView.setAdjustViewBounds(true);
                    tickImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    MaterialCardView tickHolder = new MaterialCardView(
                            context, null
                    );
                    tickHolder.setBackgroundColor(
                            context.getResources().getColor(android.R.color.transparent)
                    );
                    tickHolder.setRadius(360.0f);

                    // The holder's side is tickSize plus twice tickPadding, in dp. For example,
                    // tickSize 16 with padding 4 gives a 24 dp square. The 4 dp content padding on
                    // each side then leaves 16 dp for the icon.
                    FrameLayout.LayoutParams tickParams = new FrameLayout.LayoutParams(
                            (int) ViewUtils.dpToPx(flow.tickSize + (flow.tickPadding.intValue() * 2)),
                            (int) ViewUtils.dpToPx(flow.tickSize + (flow.tickPadding.intValue() * 2))
                    );

                    tickHolder.setContentPadding(
                            (int) ViewUtils.dpToPx(flow.tickPadding.intValue()),
                            (int) ViewUtils.dpToPx(flow.tickPadding.intValue()),
                            (int) ViewUtils.dpToPx(flow.tickPadding.intValue()),
                            (int) ViewUtils.dpToPx(flow.tickPadding.intValue())
                    );

                    // The card is a FrameLayout, and only END is given, so the tick sits in the
                    // top-end corner.
                    tickParams.gravity = Gravity.END;
                    tickHolder.setElevation(0);
                    tickHolder.setLayoutParams(tickParams);
                    tickHolder.addView(tickImageView);
                    // Tapping the tick completes the step through the callback. Without a callback
                    // the tap does nothing.
                    tickHolder.setOnClickListener(v -> {
                        if (resultCallback == null) return;
                        resultCallback.onFlowStepCompleted(flow);
                    });

                    cardView.addView(tickHolder);
                }

                // Requires a non-null action. The container is clickable only when both its action
                // type and its value are non-empty.
                if (!data.action.type.isEmpty() && !data.action.value.isEmpty()) {
                    cardView.setOnClickListener(v -> {
                        if (resultCallback == null) return;
                        resultCallback.onContainerClick(data, flow);
                    });
                }

                return cardView;
            }
            case "TEXT": {
                // Unlike BUTTON, gravity is applied only to the text inside the view, not to its
                // layout params.
                final TextView textView = new MaterialTextView(context, null);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );

                textView.setLayoutParams(params);

                SurveyViewBuilder.applySize(
                        textView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                final String text = SurveyViewBuilder.replaceUserPlaceholders(
                        data.source, flow
                );
                // A null result means a placeholder could not be resolved. That null also removes
                // any enclosing container.
                if (text == null) return null;

                // With invisible false, the text stays visible while any custom font is still
                // loading.
                SurveyViewBuilder.styleTextView(
                        context, data, cs, textView, text, false
                );
                // This runs after styling, so the node's paddings replace any padding that
                // setBackground took from a background drawable.
                SurveyViewBuilder.applyMarginsAndPadding(textView, params, data);

                return textView;
            }
            case "REWARD": {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                View previewCardView;

                // PreviewCardView is used only with two or more children. Otherwise the node falls
                // through to the Lottie builder, which uses the node's source.
                if (data.children.size() < 2) {
                    previewCardView = null;
                }else {
                    previewCardView = new PreviewCardView(
                            context, data, flow, resultCallback
                    );
                }

                if (previewCardView != null) {
                    previewCardView.setLayoutParams(params);

                    SurveyViewBuilder.applyMarginsAndPadding(previewCardView, params, data);
                    SurveyViewBuilder.applySize(
                            previewCardView,
                            SurveyViewBuilder.clampWidth(context, data.width),
                            SurveyViewBuilder.clampHeight(context, data.height)
                    );

                    return previewCardView;
                }
                // without enough children the node is rendered as a Lottie view below
                break;
            }
            case "HORIZONTALSCROLL": {
                // The grid is built with horizontal set to true, so each cell gets a fixed size
                // from its first child. The node's left and right margins go to the first and last
                // cells instead of to the scroll view.
                LinearLayout container = SurveyViewBuilder.createGridLayout(
                        context, flow, data, resultCallback, cs, true
                );

                if (container == null) return null;

                HorizontalScrollView scrollView = new HorizontalScrollView(
                        context
                );

                scrollView.setHorizontalScrollBarEnabled(false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                // Only the top and bottom margins are set here; the horizontal outer margins are
                // applied inside createGridLayout.
                params.setMargins(
                        0,
                        (int) ViewUtils.dpToPx(data.margins[0]),
                        0,
                        (int) ViewUtils.dpToPx(data.margins[2])
                );

                if (data.width == -1) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (data.height == -1) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                scrollView.setLayoutParams(params);
                // The grid's rows can be wider than the screen, and the scroll view lets them be
                // scrolled sideways with the scrollbar hidden.
                scrollView.addView(container);

                return scrollView;
            }
            case "GRID": {
                // Cells are spaced by hSpacing and vSpacing only. The grid fills the width inside
                // a transparent, shadowless card.
                LinearLayout container = SurveyViewBuilder.createGridLayout(
                        context, flow, data, resultCallback, cs, false
                );

                if (container == null) return null;

                MaterialCardView cardView = new MaterialCardView(context, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                cardView.setLayoutParams(params);
                cardView.setCardBackgroundColor(
                        context.getResources().getColor(android.R.color.transparent)
                );

                if (data.width == -1) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (data.height == -1) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // Margins go on the card's params, and the grid's paddings were already applied
                // inside createGridLayout.
                SurveyViewBuilder.applyMargins(params, data);

                cardView.addView(container);
                cardView.setCardElevation(0);

                return cardView;
            }
            case "LOTTIE":
                // built after the switch
                break;
            case "BUTTON": {
                // The animated branch first draws an outlined button: text and a 1-unit border in
                // the background colour over a transparent fill. Over 600 ms it then fills the
                // background and moves the text colour to its final value. That branch parses
                // backgroundColor and textColor directly, so both must be valid colours there.
                final MaterialTextView textView = new MaterialTextView(context, null);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Float.valueOf(data.weight.intValue())
                );

                textView.setLayoutParams(params);

                SurveyViewBuilder.applySize(
                        textView,
                        SurveyViewBuilder.clampWidth(context, data.width),
                        SurveyViewBuilder.clampHeight(context, data.height)
                );

                final String text = SurveyViewBuilder.replaceUserPlaceholders(
                        data.source, flow
                );
                if (text == null) return null;

                if (cs.animated) {
                    // The outline colours go into a clone, so cs keeps the final colours used as
                    // animation targets.
                    final ColorEntry clone = cs.clone();
                    clone.textColor = cs.backgroundColor;
                    clone.backgroundColor = "#00000000";
                    clone.borderColor = cs.backgroundColor;
                    clone.borderWidth = 1;
                    SurveyViewBuilder.styleTextView(
                            context, data, clone, textView, text, false
                    );

                    final int endColor = Color.parseColor(cs.backgroundColor);
                    final int endText = Color.parseColor(cs.textColor);

                    final GradientDrawable bg;
                    // If styleTextView installed a GradientDrawable, it is animated in place.
                    // Otherwise a new drawable is installed, using the raw cornerRadius without dp
                    // conversion, so cornerRadius must be non-null here.
                    if (textView.getBackground() instanceof GradientDrawable) {
                        bg = (GradientDrawable) textView.getBackground();
                    } else {
                        bg = new GradientDrawable();
                        bg.setCornerRadius(cs.cornerRadius.intValue());
                        textView.setBackground(bg);
                    }

                    ValueAnimator anim1 = ValueAnimator.ofArgb(Color.parseColor("#00000000"), endColor);
                    if (anim1 != null) {
                        anim1.setDuration(600);
                        anim1.addUpdateListener(new GradientColorListener(bg));
                    }
                    // The text animation runs from the background colour to the text colour,
                    // matching the outline text colour set on the clone.
                    ValueAnimator anim2 = ValueAnimator.ofArgb(endColor, endText);
                    if (anim2 != null) {
                        anim2.setDuration(600);
                        anim2.addUpdateListener(new TextColorListener(textView));
                    }

                    AnimatorSet animatorSet = new AnimatorSet();
                    // Both animations start at once and last the same 600 ms.
                    animatorSet.playTogether(anim1, anim2);
                    animatorSet.start();
                } else {
                    SurveyViewBuilder.styleTextView(
                            context, data, cs, textView, text, false
                    );
                }

                SurveyViewBuilder.applyMarginsAndPadding(textView, params, data);
                params.gravity = SurveyViewBuilder.toGravity(data.gravity);

                // With an action, the listener also receives the node. Without one, a listener is
                // used that gets only the callback, the step and the first-level flag.
                if (data.action != null) {
                    textView.setOnClickListener(new ItemClickListener(
                            resultCallback, flow, data, isFirstLevel
                    ));
                } else {
                    textView.setOnClickListener(new ClickListener(
                            resultCallback, flow, isFirstLevel
                    ));
                }

                return textView;
            }
            default:
                return null;
        }

        // Reached only for LOTTIE nodes and REWARD nodes with fewer than two children. A missing
        // or empty source gives null.
        if (data.source == null || data.source.isEmpty()) return null;
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);

        final LottieAnimationCache lottieAnimationCache =
                LottieAnimationCache.Holder.INSTANCE;
        final String key = data.source;
        // Compositions are cached by source string. A hit is set directly on the view, and a miss
        // is handed to loadAnimation to fetch.
        final LottieComposition cached = lottieAnimationCache.cache.get(key);

        lottieAnimationView.setAdjustViewBounds(true);

        if (cached != null) {
            lottieAnimationView.setComposition(cached);
        } else {
            LottieAnimationCache.loadAnimation(
                    context,
                    lottieAnimationView,
                    data.source
            );
        }

        // loop is a nullable Boolean, so null counts as false. A repeat count of -1 makes the
        // animation repeat indefinitely.
        if (data.animation.loop != null && data.animation.loop) {
            lottieAnimationView.setRepeatCount(-1);
        }
        // The node's repeat mode value is passed to Lottie unchanged.
        lottieAnimationView.setRepeatMode(
                data.animation.repeatMode
        );

        final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Float.valueOf(data.weight.intValue())
        );

        lottieAnimationView.setLayoutParams(params1);
        SurveyViewBuilder.applySize(
                lottieAnimationView,
                SurveyViewBuilder.clampWidth(context, data.width),
                SurveyViewBuilder.clampHeight(context, data.height)
        );
        SurveyViewBuilder.applyMarginsAndPadding(lottieAnimationView, params1, data);
        params1.gravity = SurveyViewBuilder.toGravity(data.gravity);

        lottieAnimationView.playAnimation();
        // Taps go to DispatchClickListener, which receives the callback, the node, the step and a
        // fixed 0.
        lottieAnimationView.setOnClickListener(
                new DispatchClickListener(
                        resultCallback,
                        data,
                        flow,
                        0
                )
        );

        return lottieAnimationView;
    }

    /**
     * Searches depth-first in child order and returns the first VideoCardView found, which may be
     * the view itself. Returns null when there is none or the view is null.
     */
    public static VideoCardView findVideoView(View view) {
        if (view == null) return null;

        if (view instanceof VideoCardView) {
            return (VideoCardView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                VideoCardView found = SurveyViewBuilder.findVideoView(child);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Positive values are converted from dp to pixels, and -1 becomes MATCH_PARENT. Zero and other
     * negative values leave whatever the builder already set, usually WRAP_CONTENT. The view must
     * already have layout params.
     */
    public static void applySize(
            View view, float width, float height
    ) {
        if (width > 0) {
            view.getLayoutParams().width = (int) ViewUtils.dpToPx(width);
        }
        if (height > 0) {
            view.getLayoutParams().height = (int) ViewUtils.dpToPx(height);
        }

        if (width == -1) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (height == -1) {
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Values above the height ViewUtils reports for the screen are replaced by that height, for
     * example 5000 becomes the screen height. Smaller values, including 0 and -1, pass through, so
     * applySize still sees its special cases.
     */
    public static Float clampHeight(Context context, Number height) {
        Float max = (float) ViewUtils.getScreenHeight(context, 0);

        if (height.floatValue() > max) return max;
        return height.floatValue();
    }

    /**
     * Works like clampHeight, but uses the screen width.
     */
    public static Float clampWidth(Context context, Number width) {
        Float max = (float) ViewUtils.getScreenWidth(context, 0);

        if (width.floatValue() > max) return max;
        return width.floatValue();
    }

    /**
     * Both arrays are read as top, right, bottom, left at indices 0 to 3 and passed in left, top,
     * right, bottom order. Margins go on params and paddings go on the view.
     */
    public static void applyMarginsAndPadding(
            View view, LinearLayout.LayoutParams params, MediaInfo data
    ) {
        params.setMargins(
                (int) ViewUtils.dpToPx(data.margins[3]),
                (int) ViewUtils.dpToPx(data.margins[0]),
                (int) ViewUtils.dpToPx(data.margins[1]),
                (int) ViewUtils.dpToPx(data.margins[2])
        );

        view.setPadding(
                (int) ViewUtils.dpToPx(data.paddings[3]),
                (int) ViewUtils.dpToPx(data.paddings[0]),
                (int) ViewUtils.dpToPx(data.paddings[1]),
                (int) ViewUtils.dpToPx(data.paddings[2])
        );
    }

    /**
     * Any params that are not LinearLayout params, such as the FrameLayout params of a video
     * overlay container, are left without margins.
     */
    public static void applyMargins(
            ViewGroup.LayoutParams params, MediaInfo data
    ) {
        if (!(params instanceof LinearLayout.LayoutParams)) return;
        ((LinearLayout.LayoutParams) params).setMargins(
                (int) ViewUtils.dpToPx(data.margins[3]),
                (int) ViewUtils.dpToPx(data.margins[0]),
                (int) ViewUtils.dpToPx(data.margins[1]),
                (int) ViewUtils.dpToPx(data.margins[2])
        );
    }

    /**
     * The shaped background is set only when all four values are present and valid: background
     * colour, border width, corner radius and border colour. Missing any one of them keeps the
     * view's existing background. A custom font is then loaded asynchronously when the style
     * produces a valid Slide.
     */
    public static void styleTextView(
            Context context,
            MediaInfo data,
            ColorEntry cs,
            TextView textView,
            String text,
            Boolean invisible
    ) {
        if (ShapeDrawables.isHexColor(cs.backgroundColor) && cs.borderWidth != null && cs.cornerRadius != null &&
                ShapeDrawables.isHexColor(cs.borderColor)) {
            textView.setBackground(
                    ShapeDrawables.styledDrawable(
                            context,
                            2131231072,
                            cs.cornerRadius,
                            Color.parseColor(cs.backgroundColor),
                            cs.borderWidth,
                            Color.parseColor(cs.borderColor)
                    )
            );
        }

        // A positive maxLines caps the line count and ends cut-off text with an ellipsis. Zero or
        // less leaves the line count unlimited.
        if (cs.maxLines > 0) {
            textView.setMaxLines(cs.maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Text size is read as sp, so it scales with the user's font-size setting.
        if (cs.textSize != null) {
            textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    cs.textSize
            );
        }

        if (ShapeDrawables.isHexColor(cs.textColor)) {
            textView.setTextColor(
                    Color.parseColor(cs.textColor)
            );
        }

        if (cs.letterSpacing != null) {
            textView.setLetterSpacing(cs.letterSpacing);
        }

        // Clears any all-caps transformation a theme may apply, so the text keeps its own case.
        textView.setAllCaps(false);
        textView.setGravity(SurveyViewBuilder.toGravity(data.gravity));
        // The resolved text, including any user property values inserted into it, is parsed as
        // HTML. Markup characters in those values therefore take effect.
        textView.setText(
                applyHtmlStyles(cs.fontStyles, text)
        );

        Slide slide = new Slide(cs);
        // When invisible is true, the view is hidden before the font load begins.
        if (slide.isValid()) {
            if (invisible) {
                textView.setVisibility(View.INVISIBLE);
            }

            ApiCallbackHandler callback = new ApiCallbackHandler(
                    textView,
                    13
            );

            FontLoader.loadFont(
                    context,
                    slide,
                    callback
            );
        }
    }

    /**
     * Lays out numCols cells per row in a vertical stack of horizontal rows. Returns null when
     * numCols is not positive, when there are no children, or when any cell fails to build.
     */
    public static LinearLayout createGridLayout(
            Context context,
            FlowStep flowStep,
            MediaInfo data,
            ActionDisplayManager.ResultCallback resultCallback,
            ColorEntry cs,
            Boolean horizontal
    ) {
        LinearLayout container = new LinearLayout(
                context
        );
        container.setOrientation(
                LinearLayout.VERTICAL
        );
        container.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        GridLayout gridLayout = data.grid;

        if (gridLayout.numCols <= 0 || data.children.isEmpty()) return null;

        int numItems = data.children.size();
        int columns = gridLayout.numCols;
        int itemIndex = 0;

        // Example: 5 children with 2 columns gives ceil(2.5), which is 3 rows. The last row holds
        // one cell, because remaining column slots are skipped once the items run out.
        int numRows = (int) Math.ceil((double) numItems / columns);

        for (int i = 0; i < numRows; i++) {
            LinearLayout row = new LinearLayout(
                    context
            );
            row.setOrientation(
                    LinearLayout.HORIZONTAL
            );
            row.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );

            for (int j = 0; j < columns; j++) {
                if (itemIndex >= numItems) {
                    continue;
                }

                MediaInfo wrap = data.children.get(itemIndex++);

                // Cells are built as top-level nodes, so isFirstLevel is true inside grid cells
                // whatever the outer value was.
                View view = SurveyViewBuilder.createNodeView(
                        context, wrap, flowStep, resultCallback
                );

                if (view == null) return null;

                // By default each cell in a row has weight 1 and fills the row's height, so the
                // cells share the row width equally.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0f
                );

                if (horizontal) {
                    // Scrolling grids use a fixed cell size taken from each cell's first child, in
                    // dp, with no weight. Every cell therefore needs at least one child.
                    params1 = new LinearLayout.LayoutParams(
                            (int) ViewUtils.dpToPx(wrap.children.get(0).width),
                            (int) ViewUtils.dpToPx(wrap.children.get(0).height)
                    );
                }

                // When the cell is a ViewGroup, such as a CONTAINER card, its first child is
                // forced to fill the cell. This replaces that child's own sizing.
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;
                    if (vg.getChildCount() > 0) {
                        vg.getChildAt(0).setLayoutParams(
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                )
                        );
                    }
                }

                // Example for a horizontal grid with 3 columns, hSpacing 8 and node margins of 16
                // on left and right: column 0 gets left 16, right 0; column 1 gets left 8, right
                // 0; column 2 gets left 8, right 16. In a non-scrolling grid, right is always 0,
                // and left is 0 for the first column and hSpacing for the others.
                int marginRight = (int) ViewUtils.dpToPx(data.margins[1]);
                int marginLeft = (int) ViewUtils.dpToPx(data.margins[3]);

                int horizontalMargin = j != 0
                        ? (int) ViewUtils.dpToPx(gridLayout.hSpacing)
                        : 0;
                // outer margins apply only to the first and last column of a horizontal grid
                if (!horizontal || j != 0) {
                    marginLeft = horizontalMargin;
                }
                if (!horizontal || j != columns - 1) {
                    marginRight = 0;
                }

                // vSpacing is added above every row except the first, and bottom margins are
                // always 0.
                int verticalMargin = i != 0
                        ? (int) ViewUtils.dpToPx(gridLayout.vSpacing)
                        : 0;

                params1.setMargins(
                        marginLeft,
                        verticalMargin,
                        marginRight,
                        0
                );

                view.setLayoutParams(params1);
                row.addView(
                        view
                );
            }

            container.addView(
                    row
            );
        }

        // The grid node's paddings and background colour go on the container, not on the rows or
        // cells.
        container.setPadding(
                (int) ViewUtils.dpToPx(data.paddings[3]),
                (int) ViewUtils.dpToPx(data.paddings[0]),
                (int) ViewUtils.dpToPx(data.paddings[1]),
                (int) ViewUtils.dpToPx(data.paddings[2])
        );

        if (ShapeDrawables.isHexColor(cs.backgroundColor)) {
            container.setBackgroundColor(
                    Color.parseColor(cs.backgroundColor)
            );
        }

        // The container uses plain ViewGroup params, so only its width and height are changed
        // here.
        SurveyViewBuilder.applySize(
                container,
                SurveyViewBuilder.clampWidth(context, data.width),
                SurveyViewBuilder.clampHeight(context, data.height)
        );

        return container;
    }

    /**
     * The tags are built from the names BOLD, ITALIC, UNDERLINE and STRIKETHROUGH. Unknown names
     * add nothing. With an empty list, the text is still passed through Html.fromHtml without any
     * wrapping tags.
     */
    public static CharSequence applyHtmlStyles(
            List<String> styles,
            String text
    ) {
        StringBuilder sbo = new StringBuilder();
        StringBuilder sbc = new StringBuilder();

        for (int i = 0; i < styles.size(); i++) {
            if (styles.contains("BOLD")) {
                sbo.append("<b>");
                sbc.append("</b>");
            }
            if (styles.contains("ITALIC")) {
                sbo.append("<i>");
                sbc.append("</i>");
            }
            if (styles.contains("UNDERLINE")) {
                sbo.append("<u>");
                sbc.append("</u>");
            }
            if (styles.contains("STRIKETHROUGH")) {
                sbo.append("<s>");
                sbc.append("</s>");
            }
        }

        return Html.fromHtml(sbo + text + sbc);
    }

    /**
     * Returns the text unchanged when it has no user placeholders. Otherwise each placeholder is
     * replaced by the user property value or its default. Null is returned as soon as a
     * placeholder has neither a non-null property nor a default, and also on any exception.
     */
    public static String replaceUserPlaceholders(
            String text,
            FlowStep flowStep
    ) {
        if (ViewUtils.extractUserPlaceholders(
                text
        ).size() > 0) {
            // This map must be non-null whenever placeholders are present; a null map ends in the
            // catch block and returns null.
            final HashMap<String, String> userProperties = flowStep.userProperties;
            try {
                // supports: {{ user.name | default: "Guest" }} and {{ user.age | default: 18 }}
                final String regex = "\\{\\{\\s*user\\.(.*?)\\s*(\\|\\s*default\\s*:\\s*((?:\".*?\")|[-]?\\d+(\\.\\d+)?))?\\s*\\}\\}";
                final Pattern pattern = Pattern.compile(regex);
                final Matcher matcher = pattern.matcher(text);

                StringBuffer result = new StringBuffer();
                while (matcher.find()) {
                    // The key is trimmed, so {{ user.name }} and {{user.name}} look up the same
                    // entry. Group 3 holds the default: a quoted string or an optionally signed
                    // number.
                    final String key = matcher.group(1).trim();
                    String def = matcher.group(3);

                    if (def != null) {
                        // Only surrounding quotes are removed. Example: default: "Guest" becomes
                        // Guest, while default: 18 stays as the string 18.
                        if (def.startsWith("\"") && def.endsWith("\"")) {
                            def = def.substring(1, def.length() - 1);
                        }
                    }

                    if (def != null || (userProperties.containsKey(key) && userProperties.get(key) != null)) {
                        // A present key wins over the default. If the key is present but its value
                        // is null, the checks below fall back to the default. Example: "Hi {{
                        // user.name | default: "Guest" }}" with no name property gives "Hi Guest".
                        final String replacement = userProperties.containsKey(key)
                                ? userProperties.get(key)
                                : def;

                        if (replacement != null) {
                            // quoteReplacement makes any $ or backslash in the value literal
                            // instead of being read as a group reference.
                            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
                        } else {
                            if (userProperties.containsKey(key) && userProperties.get(key) != null) {
                                matcher.appendReplacement(result, "");
                            } else {
                                if (def != null) {
                                    matcher.appendReplacement(result, Matcher.quoteReplacement(def));
                                }
                            }
                        }
                    } else {
                        return null;
                    }
                }

                // Append remaining text
                matcher.appendTail(result);
                text = result.toString();
            } catch (Exception e) {
                // Any failure during matching, including a null map or null text, gives null,
                // which makes the calling TEXT or BUTTON case return null.
                e.printStackTrace();
                return null;
            }
        }
        return text;
    }

    /**
     * Walks the tree parent first and collects each valid Slide, the same object styleTextView
     * passes to FontLoader. A node with no style stops the walk, and its children are not visited.
     */
    public static List<Slide> collectStyles(MediaInfo node) {
        List<Slide> styles = new ArrayList<>();

        ColorEntry cs = node.style;
        if (cs == null) return styles;

        Slide slide = new Slide(cs);
        if (slide.isValid()) styles.add(slide);

        for (MediaInfo child : node.children) {
            styles.addAll(SurveyViewBuilder.collectStyles(child));
        }

        return styles;
    }

    /**
     * Collects the placeholders found in TEXT and BUTTON sources across the whole tree, in tree
     * order, keeping duplicates.
     */
    public static List<String> collectTexts(MediaInfo node) {
        final List<String> texts = new ArrayList<>();

        if (node.type.equals("TEXT") || node.type.equals("BUTTON")) {
            texts.addAll(
                    ViewUtils.extractUserPlaceholders(node.source)
            );
        }

        for (MediaInfo child : node.children) {
            texts.addAll(
                    SurveyViewBuilder.collectTexts(child)
            );
        }

        return texts;
    }

    /**
     * Collects the sources of both image types, image backgrounds of containers, and every
     * non-empty video URL, parent before children, keeping duplicates. Image sources are added
     * even when null. The play and pause icon URLs are read without a null check.
     */
    public static List<String> collectImageUrls(MediaInfo node) {
        final List<String> urls = new ArrayList<>();

        if (node.type.equals("IMAGE") || node.type.equals("SHAPEABLEIMAGE")) {
            urls.add(node.source);
        }

        // A container's background counts as an image only when its style has background media and
        // its mediaType is exactly "IMAGE"; Objects.equals allows a null mediaType.
        if (node.type.equals("CONTAINER") && (!node.style.getBackgroundMedia().isEmpty()) && Objects.equals(node.style.mediaType, "IMAGE")) {
            urls.add(node.style.mediaUrl);
        }

        if (node.type.equals("VIDEO")) {
            if (node.video != null) {
                if (node.video.url != null && !node.video.url.isEmpty()) {
                    urls.add(node.video.url);
                }
                if (node.video.thumbnailUrl != null && !node.video.thumbnailUrl.isEmpty()) {
                    urls.add(node.video.thumbnailUrl);
                }
                if (node.video.previewUrl != null && !node.video.previewUrl.isEmpty()) {
                    urls.add(node.video.previewUrl);
                }
                if (node.video.fallbackUrl != null && !node.video.fallbackUrl.isEmpty()) {
                    urls.add(node.video.fallbackUrl);
                }
                if (!node.video.playIconUrl.isEmpty()) {
                    urls.add(node.video.playIconUrl);
                }
                if (!node.video.pauseIconUrl.isEmpty()) {
                    urls.add(node.video.pauseIconUrl);
                }
            }
        }

        for (MediaInfo child : node.children) {
            urls.addAll(
                    SurveyViewBuilder.collectImageUrls(child)
            );
        }

        return urls;
    }

    /**
     * Collects Lottie node sources and Lottie container backgrounds, in tree order. These are the
     * same keys createView looks up in the composition cache.
     */
    public static List<String> collectLottieSources(MediaInfo node) {
        final List<String> sources = new ArrayList<>();
        if (node.type.equals("LOTTIE")) {
            sources.add(node.source);
        }

        if (node.type.equals("CONTAINER") && (!node.style.getBackgroundMedia().isEmpty()) && Objects.equals(node.style.mediaType, "LOTTIE")) {
            sources.add(node.style.mediaUrl);
        }

        for (MediaInfo child : node.children) {
            sources.addAll(
                    SurveyViewBuilder.collectLottieSources(child)
            );
        }

        return sources;
    }

    /**
     * Collects VIDEO nodes that have both video data and a non-null source. The nodes themselves
     * are returned, not their URLs.
     */
    public static List<MediaInfo> collectVideoNodes(MediaInfo node) {
        final List<MediaInfo> media = new ArrayList<>();
        if (node.type.equals("VIDEO") && node.video != null && (node.source != null)) {
            media.add(node);
        }

        for (MediaInfo child : node.children) {
            media.addAll(
                    SurveyViewBuilder.collectVideoNodes(child)
            );
        }

        return media;
    }

    /**
     * Collects only the WEBVIEW nodes marked for preload. These are the nodes whose
     * preloadedWebView createView can reuse.
     */
    public static List<MediaInfo> collectWebViewNodes(MediaInfo node) {
        final List<MediaInfo> nodes = new ArrayList<>();
        if (node.type.equals("WEBVIEW") && node.preload) {
            nodes.add(node);
        }

        for (MediaInfo child : node.children) {
            nodes.addAll(
                    SurveyViewBuilder.collectWebViewNodes(child)
            );
        }

        return nodes;
    }
}
