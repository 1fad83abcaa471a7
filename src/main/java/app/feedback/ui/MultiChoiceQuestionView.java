package app.feedback.ui;

import app.channels.CallbackX;
import app.data.ContentItem;
import app.fonts.ShapeDrawables;
import app.fonts.ViewFinder;
import app.fonts.ViewStyler;
import app.mediapreview.ViewUtils;
import choices.ChoiceOptionView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Question screen where several options can be chosen and then confirmed with the next button. The
 * question shown is the entry of sessions at index.
 */
public final class MultiChoiceQuestionView extends LinearLayout  {
    public CallbackX buttonTouchHelper;
    public ContentItem question;
    public ArrayList options;

    public interface QuestionCallback {
    }

    public MultiChoiceQuestionView(Context context, Integer index, List<ContentItem> sessions, io.sentry.android.core.g_2 callback, Boolean checkempty) {
        super(context);
        this.question = sessions.get(index);
        this.options = new ArrayList<>();

        // An entry that is not a JSON object is logged and skipped; the remaining entries still
        // load.
        for (int i = 0; i < this.question.options.length(); i++) {
            try {
                this.options.add(this.question.options.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        View.inflate(this.getContext(), 2131558606, this);
        LinearLayout qContainer = (LinearLayout) this.findViewById(2131362577);
        int containerColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTopLeft, 2131100302);
        qContainer.setBackground(ViewFinder.createCornerDrawable(ShapeDrawables.placeholderSize, containerColor));
        ImageView closeBtn = (ImageView) this.findViewById(2131361997);
        closeBtn.setOnClickListener(new com.blitzllama.androidSDK.viewCrawler.surveyForms.l_2(this, callback, index, 1));
        int iconColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiLeftRight, 2131100305);
        closeBtn.setImageDrawable(ShapeDrawables.tintedDrawable(this.getContext(), 2131231077, iconColor));
        if (this.question.hideClose) {
            closeBtn.setVisibility(8);
        }

        ImageView imgView1 = (ImageView) this.findViewById(2131362603);
        String imageUrl = this.question.imageUrl;
        // A set image URL takes precedence. The other media is bound only when the URL is null or
        // empty.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            int imageWidth = (int) ViewUtils.dpToPx(this.question.imageWidth);
            // A computed width of zero or less keeps the layout's own width.
            if (imageWidth > 0) {
                imgView1.getLayoutParams().width = imageWidth;
            }

            ViewUtils.loadImageNoCache(this.question.imageUrl, context, imgView1);
            imgView1.setVisibility(0);
        } else {
            imgView1.setVisibility(8);
            ViewStyler.bindMedia(context, (LinearLayout) this.findViewById(2131362381), (LottieAnimationView) this.findViewById(2131362756),
                    this.question);
        }

        TextView questionTitle = (TextView) this.findViewById(2131362604);
        int titleColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTop12, 2131100315);
        ViewStyler.applyTextStyle(questionTitle, this.question.title, titleColor, "TEXT_TYPE_TITLE");
        questionTitle.setText(ViewStyler.buildLabel(context, this.question));
        TextView questionDesc = (TextView) this.findViewById(2131362050);
        ViewStyler.applyTextStyle(questionDesc, this.question.description, iconColor, "TEXT_TYPE_DESCRIPTION");
        // description must not be null here, or equals throws.
        if (this.question.description.equals("")) {
            questionDesc.setVisibility(8);
        } else {
            questionDesc.setText(this.question.description);
        }

        TextView nextBtn = (TextView) this.findViewById(2131362166);
        // The helper exists only for multi-select questions; otherwise every option receives null.
        // It must be created before the option loop, since each option captures it.
        if (this.question.multiSelect) {
            this.buttonTouchHelper = new CallbackX(this, nextBtn, 5);
        }

        LinearLayout optionInnerContainer = (LinearLayout) this.findViewById(2131362555);
        for (JSONObject option : (ArrayList<JSONObject>) this.options) {
            try {
                JSONObject icon;
                // A missing or null icon gives an empty URL and size 0. A missing optionId or
                // optionText, or an icon lacking url or size, throws and drops only that option.
                if (option.has("icon") && !option.isNull("icon")) {
                    icon = option.getJSONObject("icon");
                } else {
                    icon = null;
                }

                String iconUrl = icon != null ? icon.getString("url") : "";
                int widthHeight = icon != null ? icon.getInt("size") : 0;
                String id = option.getString("optionId");
                String text = option.getString("optionText");
                CallbackX touchHelper = this.buttonTouchHelper;

                optionInnerContainer.addView(new ChoiceOptionView(context, id, text, iconUrl, widthHeight, touchHelper));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ProgressBar pb = (ProgressBar) this.findViewById(2131362600);
        int progressColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBottomRight, 2131100313);
        int progressBackgroundColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.progressBackgroundTintMode, 2131100312);
        ShapeDrawables.setProgressTint(pb, progressColor);
        ShapeDrawables.setProgressBackgroundTint(pb, progressBackgroundColor);
        // Integer percent of index+1 out of size+1. With 3 questions, index 0 gives 25 and index 2
        // gives 75, so 100 is never reached.
        pb.setProgress(Integer.valueOf((index.intValue() + 1) * 100 / (sessions.size() + 1)).intValue());
        TextView counter = (TextView) this.findViewById(2131362575);
        // The description and the counter reuse the close icon's colour.
        counter.setTextColor(iconColor);
        if (checkempty) {
            counter.setVisibility(8);
        }

        int buttonColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBubble, 2131100303);
        nextBtn.setBackground(ShapeDrawables.styledDrawable(this.getContext(), 2131231065, ShapeDrawables.secondaryColor.backgroundColor, buttonColor, 0, 0));
        int buttonTextColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiSheet, 2131100304);
        ViewStyler.applyTextStyle(nextBtn, this.question.buttonText, buttonTextColor, "TEXT_TYPE_BUTTON_TEXt");
        // For multi-select, the next button starts in its disabled style.
        if (this.question.multiSelect) {
            ViewStyler.styleButton(nextBtn, Boolean.FALSE);
        }

        nextBtn.setText(this.question.buttonText);
        nextBtn.setVisibility(0);
        if (ShapeDrawables.placeholderPadding == -1) {
            nextBtn.getLayoutParams().width = -1;
            nextBtn.setGravity(17);
        }

        // The submit listener casts every child of optionInnerContainer, so only option views may
        // be added to it.
        nextBtn.setOnClickListener(new OptionSubmitListener(this, optionInnerContainer, callback, index));
        ViewStyler.applyLayoutMargins(qContainer, questionTitle, questionDesc, pb, nextBtn, closeBtn, imgView1);
        ViewStyler.hideEmptyTexts(this.question, questionTitle, questionDesc);
    }
}
