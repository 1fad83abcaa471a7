package app.feedback.ui;

import app.data.ContentItem;
import app.fonts.CornerDrawables;
import app.fonts.ShapeDrawables;
import app.fonts.ViewStyler;
import app.mediapreview.ViewUtils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Card for the question at list.get(position); position must be a valid index into list. The
 * options are laid out as a row of segmented buttons.
 */
public final class RatingView extends LinearLayout {
    public ContentItem item;

    public RatingView(Context context, Integer position, List<ContentItem> list, io.sentry.android.core.g_2 callback, Boolean hideCounter) {
        super(context);
        this.item = list.get(position);
        View.inflate(getContext(), R.layout.rating_view, this);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.rating_main);
        int backgroundColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.backgroundColorKey, R.color.rm_colorPrimary);
        mainLayout.setBackground(CornerDrawables.createCornerDrawable(ShapeDrawables.drawablePlaceholder, backgroundColor));
        ImageView closeButton = (ImageView) findViewById(R.id.rating_close);
        // Closing goes through the same callback and position as choosing an option.
        closeButton.setOnClickListener(new SmileySubmitListener(this, callback, position));
        int secondaryColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.secondaryColorKey, R.color.rm_colorCloseIcon);
        closeButton.setImageDrawable(ShapeDrawables.tintedDrawable(getContext(), R.drawable.ic_clear, secondaryColor));
        // Required items get no close button. FeedbackSheet also makes the sheet non-cancelable
        // when its first item is required.
        if (this.item.required) {
            closeButton.setVisibility(GONE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.rating_image);
        String imageUrl = this.item.imageUrl;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            int width = (int) ViewUtils.dpToPx(this.item.imageWidth);
            // A zero or negative imageWidth keeps the layout's own width; only positive dp values
            // override it.
            if (width > 0) {
                imageView.getLayoutParams().width = width;
            }
            ViewUtils.loadImageNoCache(this.item.imageUrl, context, imageView);
            imageView.setVisibility(VISIBLE);
        } else {
            // With no image URL, the media/Lottie slot is bound instead, so only one of the two
            // paths runs.
            imageView.setVisibility(GONE);
            ViewStyler.bindMedia(context, (LinearLayout) findViewById(R.id.rating_media), (LottieAnimationView) findViewById(R.id.rating_lottie), this.item);
        }
        TextView titleView = (TextView) findViewById(R.id.rating_title);
        int titleColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.titleColorKey, R.color.rm_ratingTitle);
        ViewStyler.applyTextStyle(titleView, this.item.title, titleColor, "TEXT_TYPE_TITLE");
        titleView.setText(ViewStyler.buildLabel(context, this.item));
        TextView descriptionView = (TextView) findViewById(R.id.rating_description);
        ViewStyler.applyTextStyle(descriptionView, this.item.description, secondaryColor, "TEXT_TYPE_DESCRIPTION");
        // An empty description hides the view instead of leaving a blank line.
        if (this.item.description.equals("")) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(this.item.description);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.rating_progress);
        int progressColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.progressColorKey, R.color.rm_ratingCounter);
        int progressBackgroundColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.progressBackgroundColorKey, R.color.rm_ratingProgress);
        ShapeDrawables.setProgressTint(progressBar, progressColor);
        ShapeDrawables.setProgressBackgroundTint(progressBar, progressBackgroundColor);
        // The list size gets one extra step, so a question never reaches 100. With 4 items,
        // position 0 gives 100/5 = 20 and position 3 gives 400/5 = 80. Integer division truncates.
        progressBar.setProgress(Integer.valueOf(((position.intValue() + 1) * 100) / (list.size() + 1)).intValue());
        TextView counterView = (TextView) findViewById(R.id.rating_counter);
        counterView.setTextColor(secondaryColor);
        if (hideCounter.booleanValue()) {
            counterView.setVisibility(GONE);
        }
        LinearLayout smileyTitleLayout = (LinearLayout) findViewById(R.id.smiley_title_layout);
        smileyTitleLayout.setBackground(ShapeDrawables.roundedDrawable(context, 5));
        ((LinearLayout) findViewById(R.id.smiley_layout)).setVisibility(GONE);
        ArrayList smileyLabels = new ArrayList();
        for (int i = 0; i < this.item.options.length(); i++) {
            try {
                smileyLabels.add(this.item.options.getJSONObject(i).getString("smiley"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int optionTextColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.optionTextColorKey, R.color.rm_accentText);
        int optionBorderColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.optionBorderColorKey, R.color.rm_ratingBorder);
        int optionBackgroundColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.optionBackgroundColorKey, R.color.rm_ratingBackground);
        int selectedColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.accentColor.borderColor, R.color.rm_accentText);
        // 60dp rounded to pixels
        int optionHeight = (int) ((context.getResources().getDisplayMetrics().density * 60.0f) + 0.5f);
        for (int i = 0; i < this.item.options.length(); i++) {
            TextView optionView = new TextView(context);
            // WRAP_CONTENT with weight 1.0 splits the leftover row width evenly. The height is the
            // 60dp value; at density 2.75 that is 165.5, stored as 165 px.
            optionView.setLayoutParams(new LinearLayout.LayoutParams(-2, optionHeight, 1.0f));
            optionView.setText((String) smileyLabels.get(i));
            // 17 is Gravity.CENTER.
            optionView.setGravity(17);
            optionView.setTextSize(TypedValue.applyDimension(2, 10.0f, getResources().getDisplayMetrics()));
            optionView.setTextColor(optionTextColor);
            // The first and last options get the left and right end shapes, and the rest get the
            // center shape. A single option gets only the left shape.
            if (i == 0) {
                optionView.setBackground(ShapeDrawables.outlinedDrawable(getContext(), R.drawable.rating_bg_left, optionBorderColor, optionBackgroundColor, null));
            } else if (i == this.item.options.length() - 1) {
                optionView.setBackground(ShapeDrawables.outlinedDrawable(getContext(), R.drawable.rating_bg_right, optionBorderColor, optionBackgroundColor, null));
            } else {
                optionView.setBackground(ShapeDrawables.outlinedDrawable(getContext(), R.drawable.rating_bg_center, optionBorderColor, optionBackgroundColor, null));
            }
            // Each option keeps its own index i, the selected and normal colors, and this
            // question's position for the callback.
            optionView.setOnClickListener(new SmileyOptionClickListener(this, i, optionView, selectedColor, optionBackgroundColor, callback, position));
            smileyTitleLayout.addView(optionView);
            ViewStyler.applyLayoutMargins(mainLayout, titleView, descriptionView, progressBar, null, closeButton, imageView);
            ViewStyler.applyMarginsAndPadding(smileyTitleLayout, true);
            ViewStyler.hideEmptyTexts(this.item, titleView, descriptionView);
        }
    }
}
