package app.feedback.ui;

import app.data.ContentItem;
import app.fonts.ShapeDrawables;
import app.fonts.ViewFinder;
import app.fonts.ViewStyler;
import app.mediapreview.ViewUtils;

import com.blitzllama.androidSDK.viewCrawler.surveyForms.SurveyCloseListener;

import io.sentry.android.core.g_2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Survey card for a free-text question. It is built entirely in this constructor from the question
 * at pos in questions.
 */
public final class TextQuestionView extends LinearLayout {
    public ContentItem question;

    /**
     * pos must be a valid index into questions, and questions.size() also sets the progress scale.
     * hideProgress hides only the question counter text, never the progress bar.
     */
    public TextQuestionView(Context context, Integer pos, List<ContentItem> questions, final g_2 callback, Boolean hideProgress) {
        super(context);
        this.question = questions.get(pos);
        View.inflate(getContext(), R.layout.text_que_view, this);
        LinearLayout container = this.findViewById(R.id.container);
        int backgroundColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.cornerRadiiTopLeft, R.color.white);
        container.setBackground(ViewFinder.createCornerDrawable(ShapeDrawables.placeholderSize, backgroundColor));
        ImageView closeButton = this.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new SurveyCloseListener(this, callback, pos, 1));
        int secondaryTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.secondaryTextColorKey, R.color.orange);
        closeButton.setImageDrawable(ShapeDrawables.tintedDrawable(this.getContext(), R.drawable.ic_round_cross, secondaryTextColor));
        // 8 is View.GONE, so a hidden close button takes no layout space.
        if (this.question.hideClose) {
            closeButton.setVisibility(8);
        }

        ImageView image = this.findViewById(R.id.image);
        String imageUrl = this.question.imageUrl;
        // With no image URL the media container is bound instead. The image and the media slot are
        // never both populated here.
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
        // description is dereferenced here, so it must be non-null.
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
        // The bar counts one step more than there are questions. With 3 questions, pos 0 gives
        // 1*100/4 = 25 and the last, pos 2, gives 75, so it never reaches 100. Integer division
        // truncates.
        progressBar.setProgress((pos + 1) * 100 / (questions.size() + 1));
        TextView questionTrack = this.findViewById(R.id.queTrack);
        questionTrack.setTextColor(secondaryTextColor);
        if (hideProgress) {
            questionTrack.setVisibility(8);
        }

        EditText input = this.findViewById(R.id.user_input);
        input.setHint(this.question.hint);
        int inputBackColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.progressTintKey, R.color.blue_back);
        int inputStrokeColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.strokeColorKey, R.color.blue_stroke);
        int inputTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBottomStart, R.color.blue_main);
        input.setBackground(ShapeDrawables.outlinedDrawable(
                this.getContext(), R.drawable.bg_edittext, inputBackColor, inputStrokeColor, ShapeDrawables.accentColor.borderColor));
        input.setHintTextColor(secondaryTextColor);
        ViewStyler.applyMarginsAndPadding(input, true);
        ViewStyler.applyTextStyle(input, input.getText().toString(), inputTextColor, "TEXT_TYPE_OPTION_TEXT");
        TextView answerButton = this.findViewById(R.id.btn_answer);
        // A buttonWidth of -1 means MATCH_PARENT, so the button spans the card.
        if (ShapeDrawables.buttonWidth == -1 && answerButton != null) {
            answerButton.getLayoutParams().width = -1;
        }

        int buttonColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBubbleLarge, R.color.button_back);
        answerButton.setBackground(ShapeDrawables.styledDrawable(
                this.getContext(), R.drawable.bg_buttons, ShapeDrawables.secondaryColor.backgroundColor, buttonColor, 0, 0));
        int buttonTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiSheet, R.color.button_text);
        ViewStyler.applyTextStyle(answerButton, this.question.buttonText, buttonTextColor, "TEXT_TYPE_BUTTON_TEXt");
        answerButton.setText(this.question.buttonText);
        answerButton.setVisibility(0);
        // 17 is Gravity.CENTER, which keeps the label centred once the button is full width.
        if (ShapeDrawables.buttonWidth == -1) {
            answerButton.getLayoutParams().width = -1;
            answerButton.setGravity(17);
        }

        // The listener gets the input field as well as pos and the callback.
        answerButton.setOnClickListener(new SurveyDismissListener(this, input, callback, pos));
        if (this.question.requiresInput) {
            // The button stays disabled until the user has typed something
            ViewStyler.styleButton(answerButton, false);
            // The watcher holds both the button and the field, so the button's enabled state can
            // follow each text change.
            input.addTextChangedListener(new TextInputWatcher(answerButton, input));
        }

        // Margins are applied last, after every view's visibility and style is settled.
        ViewStyler.applyLayoutMargins(container, title, description, progressBar, answerButton, closeButton, image);
        ViewStyler.hideEmptyTexts(this.question, title, description);
    }
}
