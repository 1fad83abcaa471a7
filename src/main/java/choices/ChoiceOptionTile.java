/*
 * Builds one option row of a choice question and, in its public form, turns a tap into an answer.
 * The protected constructor lays out padding, margins, the outlined background, an optional icon
 * and a weighted text view. It also stores the text colour so a subclass can reuse it after
 * super() returns. The public constructor adds the tap: it marks the row selected and passes value
 * to the handler, and it never clears a selection, on this row or on others.
 */
package choices;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fonts.ShapeDrawables;
import app.fonts.ViewStyler;

import com.bumptech.glide.Glide;

import so.plotline.insights.R;

import event.OptionClickHandler;

/**
 * One option of a single-choice question: an optional icon and the option text. A tap marks it
 * selected and answers the question with its id through the handler.
 */
public class ChoiceOptionTile extends LinearLayout {
    /**
     * The option id, handed unchanged to the handler on a tap.
     */
    public final String value;
    public final TextView textView;
    /** The option text's colour (a multiple-choice option's check box takes it too). */
    protected final int textColor;

    public ChoiceOptionTile(Context context, String id, String text, String iconUrl, int iconSize, final OptionClickHandler handler) {
        this(context, id, text, iconUrl, iconSize);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the handler runs, so the row already shows as selected when the
                // answer is reported.
                setSelected(true);
                handler.onOptionSelected(value);
            }
        });
    }

    /** The option's icon and text, with no tap behaviour yet. */
    protected ChoiceOptionTile(Context context, String id, String text, String iconUrl, int iconSize) {
        super(context);
        this.value = id;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding and margins are given in dp and scaled here; at density 2.0 the padding is 24 px
        // on each side and the vertical margins are 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) (4 * density), 0, (int) (4 * density));
        setLayoutParams(params);
        // All three colours come from ShapeDrawables.parseColorOrAttr, each given a ShapeDrawables
        // field and one of the survey_option colour resources.
        textColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiBottomStart, R.color.survey_option_text);
        int backColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiZero, R.color.survey_option_background);
        int borderColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiTopEnd, R.color.survey_option_border);
        setBackground(ShapeDrawables.outlinedDrawable(context, R.drawable.bg_edittext, borderColor, backColor, ShapeDrawables.accentColor.cornerRadius));
        // An icon is added only for a non-empty URL and a positive size; otherwise the text starts
        // right at the padding.
        if (iconUrl != null && !iconUrl.isEmpty() && iconSize > 0) {
            ImageView icon = new ImageView(context);
            // iconSize is in dp: 24 at density 2.0 gives a 48 px square, followed by a
            // padding-wide gap before the text.
            LayoutParams iconParams = new LayoutParams((int) (iconSize * density), (int) (iconSize * density));
            iconParams.setMarginEnd(pad);
            addView(icon, iconParams);
            // Glide loads the image into the view asynchronously, so the row lays out before the
            // icon appears.
            Glide.with(context).load(iconUrl).into(icon);
        }
        textView = new TextView(context);
        textView.setText(text);
        ViewStyler.applyTextStyle(textView, text, textColor, "TEXT_TYPE_OPTION_TEXT");
        // Zero width with weight 1 lets the text take the space left after the icon and after any
        // view a subclass appends, which keeps that view at the row's end.
        addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
