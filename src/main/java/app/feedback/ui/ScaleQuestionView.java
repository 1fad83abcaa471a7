package app.feedback.ui;

import app.data.ContentItem;
import app.fonts.ShapeDrawables;
import app.fonts.ViewFinder;
import app.fonts.ViewStyler;
import app.mediapreview.ViewUtils;

import io.sentry.android.core.g_2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Survey card for a numeric scale, with one tappable option for each integer from scaleStart to
 * scaleEnd inclusive.
 */
public final class ScaleQuestionView extends LinearLayout {
    public ContentItem question;

    public ScaleQuestionView(Context context, Integer pos, List<ContentItem> questions, final g_2 callback, Boolean hideProgress) {
        super(context);
        this.question = questions.get(pos);
        View.inflate(this.getContext(), R.layout.scale_que_view, this);
        LinearLayout container = this.findViewById(R.id.scale_container);
        int backgroundColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTopLeft, R.color.white);
        container.setBackground(ViewFinder.createCornerDrawable(ShapeDrawables.placeholderSize, backgroundColor));
        ImageView closeButton = this.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new ScaleNpsClickListener(this, callback, pos));
        int secondaryTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.secondaryTextColorKey, R.color.orange);
        closeButton.setImageDrawable(ShapeDrawables.tintedDrawable(this.getContext(), R.drawable.ic_round_cross, secondaryTextColor));
        if (this.question.hideClose) {
            closeButton.setVisibility(8);
        }

        ImageView image = this.findViewById(R.id.image);
        String imageUrl = this.question.imageUrl;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            int imageWidth = (int) ViewUtils.dpToPx(this.question.imageWidth);
            if (imageWidth > 0) {
                image.getLayoutParams().width = imageWidth;
            }

            ViewUtils.loadImageNoCache(this.question.imageUrl, context, image);
            image.setVisibility(0);
        } else {
            image.setVisibility(8);
            ViewStyler.bindMedia(context, this.findViewById(R.id.media_container), this.findViewById(R.id.media_animation), this.question);
        }

        TextView title = this.findViewById(R.id.title);
        int titleColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBubble, R.color.gray_dark);
        ViewStyler.applyTextStyle(title, this.question.title, titleColor, "TEXT_TYPE_TITLE");
        title.setText(ViewStyler.buildLabel(context, this.question));
        TextView description = this.findViewById(R.id.description);
        ViewStyler.applyTextStyle(description, this.question.description, secondaryTextColor, "TEXT_TYPE_DESCRIPTION");
        if (this.question.description.equals("")) {
            description.setVisibility(8);
        } else {
            description.setText(this.question.description);
        }

        ProgressBar progressBar = this.findViewById(R.id.progressBar);
        int progressColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBottomRight, R.color.progress_tint);
        int progressBackColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.progressBackgroundTintMode, R.color.progress_back_tint);
        ShapeDrawables.setProgressTint(progressBar, progressColor);
        ShapeDrawables.setProgressBackgroundTint(progressBar, progressBackColor);
        // With 5 questions, pos 4 gives 5*100/6 = 83, so the bar never reaches 100.
        progressBar.setProgress((pos + 1) * 100 / (questions.size() + 1));
        TextView questionTrack = this.findViewById(R.id.queTrack);
        questionTrack.setTextColor(secondaryTextColor);
        if (hideProgress) {
            questionTrack.setVisibility(8);
        }

        LinearLayout scaleLayout = this.findViewById(R.id.layoutnps);
        scaleLayout.setBackground(ShapeDrawables.roundedDrawable(context, 5));
        LinearLayout labelLayout = this.findViewById(R.id.leftLayout);
        TextView leftLabel = this.findViewById(R.id.txt_left);
        TextView rightLabel = this.findViewById(R.id.txt_right);
        int optionTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBottomStart, R.color.blue_main);
        int optionBackColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.progressTintKey, R.color.blue_back);
        int optionStrokeColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.strokeColorKey, R.color.blue_stroke);
        int selectedColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.accentColor.borderColor, R.color.blue_main);

        // Both labels must be non-null. The label row shows only when both are non-empty, and one
        // empty label hides the whole row.
        if (!this.question.leftLabel.equals("") && !this.question.rightLabel.equals("")) {
            leftLabel.setText(this.question.leftLabel);
            rightLabel.setText(this.question.rightLabel);
        } else {
            labelLayout.setVisibility(8);
        }

        ViewStyler.applyTextStyle(leftLabel, this.question.leftLabel, optionTextColor, "TEXT_TYPE_OPTION_TEXT");
        ViewStyler.applyTextStyle(rightLabel, this.question.rightLabel, optionTextColor, "TEXT_TYPE_OPTION_TEXT");
        // 8388613 is Gravity.END, which aligns the right label to the row's end in either layout
        // direction.
        rightLabel.setGravity(8388613);
        // 60 dp in pixels, rounded to nearest. At density 2.0 this gives 60*2 + 0.5 = 120.5, which
        // becomes 120.
        int optionHeight = (int) (context.getResources().getDisplayMetrics().density * 60.0F + 0.5F);
        // A 0-10 NPS scale is drawn with detractor, passive and promoter colours
        boolean hasColor = this.question.isNps && this.question.scaleStart == 0 && this.question.scaleEnd == 10;

        // A 0 to 10 scale yields 11 options. If scaleStart is greater than scaleEnd, no options
        // are added.
        for (int value = this.question.scaleStart; value <= this.question.scaleEnd; value++) {
            TextView option = new TextView(context);
            // -2 is WRAP_CONTENT. With weight 1, the options share the row's width.
            option.setLayoutParams(new LinearLayout.LayoutParams(-2, optionHeight, 1.0F));
            option.setText(String.valueOf(value));
            option.setTextColor(optionTextColor);
            option.setGravity(17);
            option.setTextSize(TypedValue.applyDimension(2, 5.0F, this.getResources().getDisplayMetrics()));
            if (value == this.question.scaleStart) {
                option.setBackground(ShapeDrawables.outlinedDrawable(this.getContext(), R.drawable.bg_radio_scale_begin, optionBackColor, optionStrokeColor, null));
            } else if (value == this.question.scaleEnd) {
                option.setBackground(ShapeDrawables.outlinedDrawable(this.getContext(), R.drawable.bg_radio_scale_end, optionBackColor, optionStrokeColor, null));
            } else {
                option.setBackground(ShapeDrawables.outlinedDrawable(this.getContext(), R.drawable.bg_radio_scale, optionBackColor, optionStrokeColor, null));
            }

            if (hasColor) {
                // -1 is opaque white, drawn over the band-coloured backgrounds.
                option.setTextColor(-1);
                option.setTextSize(TypedValue.applyDimension(2, 6.0F, this.getResources().getDisplayMetrics()));
                int scoreColor;
                // Bands are 0 to 6, 7 to 8 and 9 to 10. Each colour string must parse, or
                // Color.parseColor throws.
                if (value <= 6) {
                    scoreColor = Color.parseColor(this.question.detractorColor);
                } else if (value <= 8) {
                    scoreColor = Color.parseColor(this.question.passiveColor);
                } else {
                    scoreColor = Color.parseColor(this.question.promoterColor);
                }

                int drawableId = R.drawable.bg_radio_scale;
                if (value == this.question.scaleStart) {
                    drawableId = R.drawable.bg_radio_scale_begin;
                } else if (value == this.question.scaleEnd) {
                    drawableId = R.drawable.bg_radio_scale_end;
                }

                // Unselected coloured options use the card background as fill and the band colour
                // as stroke. Tapping one fills it fully.
                option.setBackground(ShapeDrawables.outlinedDrawable(this.getContext(), drawableId, backgroundColor, scoreColor, null));
            }

            // The listener gets selectedColor as its fill, used for the non-NPS selected style.
            ScaleOptionClickListener clickListener = new ScaleOptionClickListener(this, value, option, selectedColor, optionStrokeColor, hasColor, callback, pos);
            option.setOnClickListener(clickListener);
            scaleLayout.addView(option);
        }

        // No button is passed because taps on options submit directly.
        ViewStyler.applyLayoutMargins(container, title, description, progressBar, (TextView) null, closeButton, image);
        ViewStyler.applyMarginsAndPadding(scaleLayout, true);
        ViewStyler.applyMarginsAndPadding(rightLabel, true);
        ViewStyler.applyMarginsAndPadding(leftLabel, true);
        ViewStyler.hideEmptyTexts(this.question, title, description);
    }
}
