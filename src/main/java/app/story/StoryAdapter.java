/*
 * Binds the horizontal strip of story thumbnails and opens the story player. Each item shows a
 * circle-cropped thumbnail, a seen or unseen ring, a title, a rect background image when
 * thumbnailType is "THUMBNAIL_TYPE_RECT", and a play icon for stories with video.
 * onCreateViewHolder sizes the views from settings, and onBindViewHolder picks the ring from
 * seenIndexes. A tap goes through ThumbnailClickListener, which opens a StoryDialog sharing this
 * adapter's stories, settings and seenIndexes. On dismiss, the dialog calls notifyDataSetChanged
 * so every ring is redrawn.
 */
package app.story;

import app.data.NamedItem;
import app.data.MediaInfo;
import app.data.WidgetLayout;
import app.data.WidgetItem;
import app.data.WidgetPlacement;
import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.ViewUtils;
import app.storage.StoryViewLoadTask;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Last dialog opened from a thumbnail; ThumbnailClickListener dismisses it if still showing
   * before opening another. The weak reference lets a closed dialog be collected.
   */
  public WeakReference<StoryDialog> dialogRef;
  /**
   * Last viewed page index per storyId; -1 is assumed when a story has no entry. The same map is
   * passed to each dialog as viewedIndexes.
   */
  public Map<String, Integer> seenIndexes = new HashMap<>();
  public List<NamedItem> stories;
  public WidgetPlacement settings;

  /**
   * Called by StoryDialog.dismiss(); ThumbnailClickListener supplies adapter::notifyDataSetChanged
   * here.
   */
  public interface StoryDismissListener {
    void onDismiss();
  }

  public StoryAdapter(final WidgetLayout spec) {
    this.stories = spec.stories;
    this.settings = spec.settings;
    // Loads the last viewed page index of each story from storage; the task sets them here,
    // reorders the stories and rebinds every item so the rings reflect the loaded indexes.
    androidx.preference.TaskExecutor.execute(new StoryViewLoadTask(this.stories, new StoryListCallback(this)));
  }

  /**
   * Default ring: a 4dp light-gray oval outline, used as the image placeholder and when no usable
   * border colour exists.
   */
  public final GradientDrawable createBorderDrawable() {
    final GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setStroke((int) ViewUtils.dpToPx(4f), Color.LTGRAY);
    return drawable;
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final StoryViewHolder h = ((StoryViewHolder) holder);
    final NamedItem item = this.stories.get(position);
    boolean hasUnseen;

    final ArrayList pages = item.slides;
    // A story is unseen while its last page index exceeds the last viewed index. For example, with
    // 5 pages and a seen index of 2, 4 > 2 gives the unseen ring; a seen index of 4 gives the seen
    // ring. With no entry, -1 makes any non-empty story unseen.
    hasUnseen =
        (pages.size() - 1)
            > (this.seenIndexes.containsKey(item.storyId) ? this.seenIndexes.get(item.storyId) : -1);

    String url =
        hasUnseen
            ? this.settings.unseenBorderUrl
            : this.settings.seenBorderUrl;

    String color =
        hasUnseen
            ? this.settings.unseenBorderColor
            : this.settings.seenBorderColor;

    // The URL must be non-blank and must not contain "null" in any letter case, so a literal
    // "null" string falls through to the colour path.
    boolean isValid = url != null && !url.trim().isEmpty() && !url.toLowerCase().contains("null");

    // The single unseenBorderThroughImageUrl flag decides the image path for both the seen and
    // unseen URL.
    if (isValid && this.settings.unseenBorderThroughImageUrl) {
      Glide.with(h.badge.getContext())
          .load(url)
          .placeholder(createBorderDrawable())
          .into(h.badge);
    } else if (color != null && !color.trim().isEmpty()) {
      // Colour path: the ring is drawn with borderThickness dp and the badge is resized to a
      // borderSize dp square.
      try {
        final int colorInt = Color.parseColor(color);
        final int strokeWidth = (int) ViewUtils.dpToPx(this.settings.borderThickness);
        final int size =
            (int) ViewUtils.dpToPx(this.settings.borderSize);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(strokeWidth, colorInt);

        h.badge.setBackground(circle);
        final ViewGroup.LayoutParams params = h.badge.getLayoutParams();
        params.width = size;
        params.height = size;
        h.badge.setLayoutParams(params);

      } catch (final IllegalArgumentException e) {
        // Color.parseColor threw on an unparseable colour string, so the 4dp light-gray ring is
        // used instead and the badge size is left as is.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke((int) ViewUtils.dpToPx(4f), Color.LTGRAY);
        h.badge.setBackground(circle);
      }
    } else {
      // No valid image and no colour given.
      h.badge.setBackground(createBorderDrawable());
    }

    Glide.with(h.thumbnail.getContext())
        .load(item.thumbnailImg)
        .transform(new CircleCrop())
        .into(h.thumbnail);

    final MediaInfo info = new MediaInfo();
    info.alignment = "CENTER";
    SurveyViewBuilder.styleTextView(h.title.getContext(), info, this.settings.storyTitleStyle, h.title, (item.storyTitle), true);
    // Only an exact "THUMBNAIL_TYPE_RECT" selects the rect style; any other value is treated as a
    // circle. The holder only has shapeImage in that case.
    final boolean isRect = this.settings.thumbnailType.equals("THUMBNAIL_TYPE_RECT");
    if (isRect) {
      Glide.with(h.shapeImage.getContext())
          .load(item.backgroundImg)
          .transform(new CenterCrop())
          .into(h.shapeImage);
    }

    // A story gets the play icon if any one of its pages is a video. The icon is pinned bottom-end
    // at videoIconSize dp.
    if (hasVideo(item)) {
      h.playIcon.setVisibility(View.VISIBLE);
      Glide.with(h.playIcon.getContext())
          .load(settings.videoIconUrl)
          .into(h.playIcon);
      final int overlaySize = (int) ViewUtils.dpToPx(this.settings.videoIconSize);
      FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize, overlaySize);
      overlayParams.gravity = Gravity.BOTTOM | Gravity.END;
      if (isRect) {
        // These margins are raw pixels, not converted from dp.
        overlayParams.bottomMargin = 16;
        overlayParams.rightMargin = 12;
      }        h.playIcon.setLayoutParams(overlayParams);
    } else {
      h.playIcon.setVisibility(View.GONE);
    }
    // The position is fixed at bind time; the loader's rebind of every item keeps it in step after
    // stories are reordered.
    h.itemView.setOnClickListener(new ThumbnailClickListener(this, position));
  }

  /**
   * Inflates the rect or circle layout and sizes its views from settings once per holder, so
   * binding does not resize them (except the colour path's badge).
   */
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final StoryViewHolder holder;
    if (this.settings.thumbnailType.equals("THUMBNAIL_TYPE_RECT")) {
      final View rectView =
          LayoutInflater.from(parent.getContext())
                  .inflate(2131558619, parent, false);
      holder = new StoryViewHolder(rectView, this.settings);
      holder.shapeImage.getLayoutParams().height =
          (int) ViewUtils.dpToPx(this.settings.backgroundImageHeight);
      holder.shapeImage.getLayoutParams().width =
          (int) ViewUtils.dpToPx(this.settings.backgroundImageWidth);
      holder.title.getLayoutParams().width =
          (int) ViewUtils.dpToPx(this.settings.backgroundImageWidth);
      holder.cardView.setRadius(
          (int) ViewUtils.dpToPx(this.settings.backgroundImageBorderRadius));
    } else {
      final View circleView =
          LayoutInflater.from(parent.getContext())
                  .inflate(2131558618, parent, false);
      holder = new StoryViewHolder(circleView, this.settings);
      // In the circle layout, the title is 4dp wider than the ring so the text lines up under it.
      holder.title.getLayoutParams().width =
          (int) ViewUtils.dpToPx(this.settings.borderSize + 4.0F);
    }

    final int pad =
        (int) ViewUtils.dpToPx(this.settings.interStorySpacing);
    // Each side gets half the spacing, so two neighbours add up to the full gap: 12dp becomes 6dp
    // per side, 12dp between items.
    holder.itemView.setPadding(pad / 2, 0, pad / 2, 0);
    holder.thumbnail.getLayoutParams().width =
        (int) ViewUtils.dpToPx(this.settings.thumbnailSize);
    holder.thumbnail.getLayoutParams().height =
        (int) ViewUtils.dpToPx(this.settings.thumbnailSize);
    // The badge is a borderSize square that frames the thumbnailSize square thumbnail.
    holder.badge.getLayoutParams().width =
        (int) ViewUtils.dpToPx(this.settings.borderSize);
    holder.badge.getLayoutParams().height =
        (int) ViewUtils.dpToPx(this.settings.borderSize);
    return holder;
  }

  @Override
  public final int getItemCount() {
    return this.stories.size();
  }

  /** Whether any page of the story is a video. */
  private static boolean hasVideo(final NamedItem item) {
    for (Object page : item.slides) {
      // Each slide is cast to WidgetItem; an empty slide list returns false.
      if ("VIDEO".equals(((WidgetItem) page).content.type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Holds the views of one thumbnail item. shapeImage and cardView stay null in the circle layout,
   * and both adapter methods touch them only under the same rect check.
   */
  public static final class StoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public ImageView badge;
    public MaterialTextView title;
    public ShapeableImageView shapeImage;
    public ImageView playIcon;
    public CardView cardView;

    public StoryViewHolder(final View view, final WidgetPlacement spec) {
      super(view);
      this.thumbnail = view.findViewById(2131362751);
      this.badge = view.findViewById(2131362748);
      this.title = view.findViewById(2131362752);
      this.playIcon = view.findViewById(2131362158);
      if (spec.thumbnailType.equals("THUMBNAIL_TYPE_RECT")) {
        this.shapeImage = view.findViewById(2131361902);
        this.cardView = view.findViewById(2131361959);
      }
    }
  }
}
