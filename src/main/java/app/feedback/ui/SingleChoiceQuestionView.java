package app.feedback.ui;

import app.data.ContentItem;
import app.fonts.ShapeDrawables;
import app.fonts.ViewFinder;
import app.fonts.ViewStyler;
import app.mediapreview.ViewUtils;
import choices.ChoiceOptionTile;
import event.OptionClickHandler;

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
 * Question screen where tapping one option answers it. There is no next button.
 */
public final class SingleChoiceQuestionView extends LinearLayout {
    public ContentItem question;
    public ArrayList options;

    public SingleChoiceQuestionView(Context context, Integer index, List<ContentItem> sessions, io.sentry.android.core.g_2 callback, Boolean checkempty) {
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

        View.inflate(this.getContext(), 2131558607, this);
        LinearLayout qContainer = (LinearLayout) this.findViewById(2131362578);
        int containerColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTopLeft, 2131100302);
        qContainer.setBackgroundColor(0);
        // The corner drawable replaces the plain background set just before.
        qContainer.setBackground(ViewFinder.createCornerDrawable(ShapeDrawables.placeholderSize, containerColor));
        ImageView closeBtn = (ImageView) this.findViewById(2131361997);
        closeBtn.setOnClickListener(new co.belrabex.hypersnapsdk.activities.q_2(this, callback, index, 1));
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

        LinearLayout optionsContainerLL = (LinearLayout) this.findViewById(2131362555);
        TextView questionTitle = (TextView) this.findViewById(2131362604);
        int titleColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiTop12, 2131100315);
        ViewStyler.applyTextStyle(questionTitle, this.question.title, titleColor, "TEXT_TYPE_TITLE");
        questionTitle.setText(ViewStyler.buildLabel(context, this.question));
        TextView questionDescriptionTV = (TextView) this.findViewById(2131362050);
        ViewStyler.applyTextStyle(questionDescriptionTV, this.question.description, iconColor, "TEXT_TYPE_DESCRIPTION");
        // description must not be null here, or equals throws.
        if (this.question.description.equals("")) {
            questionDescriptionTV.setVisibility(8);
        } else {
            questionDescriptionTV.setText(this.question.description);
        }

        TextView counter = (TextView) this.findViewById(2131362575);
        counter.setTextColor(iconColor);
        if (checkempty) {
            counter.setVisibility(8);
        }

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

                String icontext = icon != null ? icon.getString("url") : "";
                int iconheight = icon != null ? icon.getInt("size") : 0;
                String id = option.getString("optionId");
                String text = option.getString("optionText");
                // Each option gets its own handler, which carries this view, the callback and the
                // question index.
                OptionClickHandler handler = new OptionClickHandler(this, callback, index);
                optionsContainerLL.addView(new ChoiceOptionTile(context, id, text, icontext, iconheight, handler));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ProgressBar pb = (ProgressBar) this.findViewById(2131362600);
        int progressColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.cornerRadiiBottomRight, 2131100313);
        int progressBackgroundColor = ShapeDrawables.parseColorOrAttr(this.getContext(), ShapeDrawables.progressBackgroundTintMode, 2131100312);
        ShapeDrawables.setProgressTint(pb, progressColor);
        ShapeDrawables.setProgressBackgroundTint(pb, progressBackgroundColor);
        // Integer percent of index+1 out of size+1. With 4 questions, index 1 gives 200 / 5 = 40.
        pb.setProgress(Integer.valueOf((index.intValue() + 1) * 100 / (sessions.size() + 1)).intValue());
        // This view has no next button, so its slot is passed as null.
        ViewStyler.applyLayoutMargins(qContainer, questionTitle, questionDescriptionTV, pb, null, closeBtn, imgView1);
        ViewStyler.hideEmptyTexts(this.question, questionTitle, questionDescriptionTV);
    }
}
