package app.campaign.trigger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.channels.CallbackF;
import app.channels.CallbackO;
import app.fonts.CallbackRegistry;
import app.fonts.LottieAnimationCache;
import app.fonts.ViewCallback;
import app.mediapreview.SizeListener;
import app.mediapreview.ViewUtils;
import app.storage.WidgetLoadTask;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.json.JSONObject;

import app.logging.Logger;
import widgets.WidgetContent;

/**
 * Full-width, wrap-height container for one campaign widget. Sizes are reported to sizeCallback in
 * dp, and each report includes the measured view's margins.
 */
public final class WidgetView extends LinearLayout {
    public View contentView;

    public Handler handler;
    public interface Listener {
        void onRendered();
    }

    public String widgetId;
    public JSONObject campaignJson;
    public String campaignName;
    public String screenName;
    public HashSet pendingKeys;

    public CallbackRegistry registry;
    public SizeListener sizeCallback;

    public static final HashSet<String> PRELOADED_KEYS = new HashSet<>();

    public LottieAnimationView animationView;

    /**
     * Renders at once with the loader. It then weakly registers for refreshes and, if widgets are
     * still loading, queues an UpdateWidgetsTask that holds only a weak reference to this view.
     */
    public WidgetView(Context context, String widgetId, SizeListener sizeCallback) {
        super(context);
        this.pendingKeys = new HashSet<String>();
        registry = CallbackRegistry.getInstance();
        handler = null;

        // The tag takes the raw argument, so a null id leaves the tag null even if render later
        // resolves widgetId from the resource entry name.
        this.setTag(widgetId);

        this.widgetId = widgetId;
        this.sizeCallback = sizeCallback;

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // widget container layout
        inflater.inflate(2131558622, this, true);

        // This runs before the refresh callback and load listener are registered, so this first
        // render never comes from them.
        render(true);

        try {
            // refreshCallback is a field initializer, so it is already set here. The registry
            // holds it only weakly, so this field is what keeps it reachable.
            registry.listeners.add(new WeakReference<>(this.refreshCallback));

            WeakReference<WidgetView> self = new WeakReference<>(this);
            CoreManager core = CoreManager.getInstance();
            UpdateWidgetsTask listener = new UpdateWidgetsTask(self);
            try {
                // The listener is queued only while widgets are unloaded; once they are loaded,
                // nothing is added.
                if (!core.widgetsLoaded) {
                    core.widgetLoadListeners.add(listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears campaign and screen state only; widgetId, child views and callbacks are kept.
     */
    public final void reset() {
        try {
            campaignName = null;
            screenName = null;
            pendingKeys.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewCallback refreshCallback = new ViewCallback() {
        @Override
        public final void onRefresh() {
            render(true);
        }
    };

    /**
     * showLoader true clears children and reserves the last known height first. With false,
     * current children stay until push mode clears them or the async load callback runs.
     */
    public final void render(Boolean showLoader) {


        Logger.log("renderView called for " + this.widgetId);

        if (showLoader) {
            removeAllViews();

            // An empty source reserves only the minimum height; no animation view is added.
            showPreloadedAnimation("");

        }

        // Falls back to the XML id's entry name. A view with no id makes getResourceEntryName
        // throw, which leaves widgetId null and ends render below.
        if (widgetId == null) {
            try {
                widgetId = getResources().getResourceEntryName(this.getId());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (widgetId == null) {
            return;
        }

        // Push mode shows a static placeholder label instead of loaded content.
        if (CoreManager.getInstance().pushEnabled) {


            // The loader path has already cleared the children, so they are cleared here only when
            // it was skipped.
            if (!showLoader) {
                removeAllViews();
            }
            // Drops the reserved height and any animation so the reported size is the label's own.
            removePreloadedHeight();

            final TextView label = new TextView(getContext());

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(params);
            label.setPadding(0, (int) ViewUtils.dpToPx(20f), 0, (int) ViewUtils.dpToPx(20f));
            label.setText("Plotline Widget: " + widgetId);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.parseColor("#e8e6f7"));
            label.setTextColor(Color.parseColor("#6255ff"));

            addView(label);

            // Fires once and removes itself on the first layout. The cast holds because
            // LinearLayout.LayoutParams extends MarginLayoutParams.
            label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                    int width = label.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    int height = label.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                    int widthDp = (int) ViewUtils.pxToDp(width);
                    int heightDp = (int) ViewUtils.pxToDp(height);
                    Logger.log("Plotline Widget:" + widthDp + ", " + heightDp);
                    SizeListener listener = sizeCallback;
                    if (listener != null) {
                        listener.onSizeChanged(widthDp, heightDp);
                    }
                }
            });


        } else {
            // Outside push mode, content loads asynchronously and the callback receives
            // showLoader.
            androidx.preference.TaskExecutor.execute(new WidgetLoadTask(this.getContext(), widgetId, new CallbackF(this, showLoader, 5)));
        }
    }

    /**
     * Minimum height resets only if a positive height was stored for this id; any animation view
     * is removed either way.
     */
    public final void removePreloadedHeight() {
        try {
            if (CoreManager.getInstance().scrollProgress.containsKey(widgetId)) {
                Double previousHeightDp = CoreManager.getInstance().scrollProgress.get(widgetId);
                if (previousHeightDp != null && previousHeightDp > 0.0){
                    Logger.log("[Preloaded Height] Resetting preloaded height "+ previousHeightDp );
                    this.setMinimumHeight(0);
                }
            }
            if (animationView != null) {
                removeView(animationView);
                animationView = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reserves the last known height (dp, from scrollProgress) as minimum height so the layout
     * keeps its space while content loads. Nothing happens for a missing, null or non-positive
     * value.
     */
    public final void showPreloadedAnimation(String pushSource) {
        try {
            if (CoreManager.getInstance().scrollProgress.containsKey(widgetId)) {
                Double previousHeightDp = CoreManager.getInstance().scrollProgress.get(widgetId);
                if (previousHeightDp != null && previousHeightDp > 0.0) {
                    Logger.log("[Preloaded Height] Setting preloaded height "+ previousHeightDp );
                    int previousHeightPx = (int) ViewUtils.dpToPx(previousHeightDp.floatValue());

                    this.setMinimumHeight(previousHeightPx);

                    try {
                        // The animation needs a non-empty source; null or "" keeps only the
                        // reserved height.
                        if (pushSource != null && !pushSource.isEmpty()) {
                            animationView = new LottieAnimationView(this.getContext());
                            animationView.setRepeatCount(-1);

                            LottieAnimationCache.loadAnimation(getContext(), animationView, pushSource);

                            LayoutParams params =
                                    new LayoutParams(LayoutParams.MATCH_PARENT, (int)ViewUtils.dpToPx(previousHeightDp.floatValue()));

                            params.gravity = Gravity.CENTER;
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            animationView.setLayoutParams(params);

                            animationView.playAnimation();

                                this.addView(animationView);

                        }

                        // animationView may also be left over from an earlier call that was never
                        // cleared by removePreloadedHeight.
                        if (animationView != null && CoreManager.getInstance().renderMode.equals("FLUTTER")){
                            animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // removePreloadedHeight may null the field before layout; then
                                    // nothing is reported.
                                    if (animationView == null) {
                                        return;
                                    }
                                    animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) animationView.getLayoutParams();
                                    int width = animationView.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                                    int height = animationView.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                                    int widthDp = (int) ViewUtils.pxToDp(width);
                                    int heightDp = (int) ViewUtils.pxToDp(height);
                                    Logger.log("Plotline Widget:" + widthDp + ", " + heightDp);
                                    SizeListener listener = sizeCallback;
                                    if (listener != null) {
                                        listener.onSizeChanged(widthDp, heightDp);
                                    }
                                }
                            });
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending post so nothing runs against a detached view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            handler = null;
        }
    }

    /**
     * Loads with already fetched content, asynchronously like render.
     */
    public final void load(final WidgetContent content) {
        androidx.preference.TaskExecutor.execute(new WidgetLoadTask(this.getContext(), widgetId, new CallbackO(this, content, 6)));
    }

    /**
     * Re-renders without the loader, keeping current children until new content arrives.
     */
    public final void refresh() {
        render(false);
    }

}
