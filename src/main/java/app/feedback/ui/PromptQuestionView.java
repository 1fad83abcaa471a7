package app.feedback.ui;

import app.data.ContentItem;
import app.fonts.ShapeDrawables;
import app.fonts.ViewFinder;
import app.fonts.ViewStyler;
import app.mediapreview.DispatchClickListener;
import app.mediapreview.ViewUtils;

import com.blitzllama.androidSDK.viewCrawler.surveyForms.SurveyFormCloseListener;

import io.sentry.android.core.g_2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Survey card for a prompt: a message with a single action button and no answer input.
 */
public final class PromptQuestionView extends LinearLayout {
    public ContentItem question;

    /**
     * pos must index into questions. The question's description must be non-null.
     */
    public PromptQuestionView(Context context, Integer pos, List<ContentItem> questions, final g_2 callback, Boolean hideProgress) {
        super(context);
        this.question = questions.get(pos);
        View.inflate(this.getContext(), R.layout.prompt_que_view, this);
        LinearLayout container = this.findViewById(R.id.prompt_container);
        int backgroundColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTopLeft, R.color.white);
        container.setBackground(ViewFinder.createCornerDrawable(ShapeDrawables.placeholderSize, backgroundColor));
        ImageView closeButton = this.findViewById(R.id.img_close);
        // The close listener gets 2 as its last argument, while the answer button's listener below
        // gets 1.
        closeButton.setOnClickListener(new SurveyFormCloseListener(this, callback, pos, 2));
        int secondaryTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.secondaryTextColorKey, R.color.orange);
        closeButton.setImageDrawable(ShapeDrawables.tintedDrawable(this.getContext(), R.drawable.ic_round_cross, secondaryTextColor));
        if (this.question.hideClose) {
            closeButton.setVisibility(8);
        }

        ImageView image = this.findViewById(R.id.image);
        String imageUrl = this.question.imageUrl;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            int imageWidth = (int) ViewUtils.dpToPx(this.question.imageWidth);
            // A width that converts to zero or less keeps the layout's own width.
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
        // With 4 questions, pos 1 gives 2*100/5 = 40. The last question reaches 80, never 100.
        progressBar.setProgress((pos + 1) * 100 / (questions.size() + 1));
        TextView questionTrack = this.findViewById(R.id.queTrack);
        questionTrack.setTextColor(secondaryTextColor);
        if (hideProgress) {
            questionTrack.setVisibility(8);
        }

        TextView answerButton = this.findViewById(R.id.btn_answer);
        int buttonColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBubbleLarge, R.color.button_back);
        answerButton.setBackground(ShapeDrawables.styledDrawable(
                this.getContext(), R.drawable.bg_buttons, ShapeDrawables.secondaryColor.backgroundColor, buttonColor, 0, 0));
        int buttonTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiSheet, R.color.button_text);
        ViewStyler.applyTextStyle(answerButton, this.question.buttonText, buttonTextColor, "TEXT_TYPE_BUTTON_TEXt");
        answerButton.setText(this.question.buttonText);
        answerButton.setVisibility(0);
        // -1 is MATCH_PARENT and 17 is Gravity.CENTER.
        if (ShapeDrawables.buttonWidth == -1) {
            answerButton.getLayoutParams().width = -1;
            answerButton.setGravity(17);
        }

        // The answer button only dispatches through the callback. This card collects no answer
        // value.
        answerButton.setOnClickListener(new DispatchClickListener(this, callback, pos, 1));
        // Margins are applied after visibility is settled.
        ViewStyler.applyLayoutMargins(container, title, description, progressBar, answerButton, closeButton, image);
        ViewStyler.hideEmptyTexts(this.question, title, description);
    }

}
