package choices;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fonts.ShapeDrawables;
import app.fonts.ViewStyler;

import com.bumptech.glide.Glide;

import so.plotline.insights.R;

/**
 * One option of a multiple-choice question: an optional icon, the option text and a check box. A
 * tap toggles it; value is the option id. The listener (the multi-select question's "enable Next"
 * callback, null for a plain question) hears whether any option of the question is now selected.
 */
public class ChoiceOptionView extends LinearLayout {
    /** Told after each toggle whether any option beside this one, or this one, is selected. */
    public interface SelectionListener {
        void onSelectionChanged(boolean anySelected);
    }

    public final String value;
    public final TextView textView;
    public final CheckBox checkBox;
    public final SelectionListener listener;

    public ChoiceOptionView(Context context, String id, String text, String iconUrl, int iconSize, SelectionListener listener) {
        super(context);
        this.value = id;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) (4 * density), 0, (int) (4 * density));
        setLayoutParams(params);
        int textColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiBottomStart, R.color.survey_option_text);
        int backColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiZero, R.color.survey_option_background);
        int borderColor = ShapeDrawables.parseColorOrAttr(context, ShapeDrawables.cornerRadiiTopEnd, R.color.survey_option_border);
        setBackground(ShapeDrawables.outlinedDrawable(context, R.drawable.bg_edittext, borderColor, backColor, ShapeDrawables.accentColor.cornerRadius));
        if (iconUrl != null && !iconUrl.isEmpty() && iconSize > 0) {
            ImageView icon = new ImageView(context);
            LayoutParams iconParams = new LayoutParams((int) (iconSize * density), (int) (iconSize * density));
            iconParams.setMarginEnd(pad);
            addView(icon, iconParams);
            Glide.with(context).load(iconUrl).into(icon);
        }
        textView = new TextView(context);
        textView.setText(text);
        ViewStyler.applyTextStyle(textView, text, textColor, "TEXT_TYPE_OPTION_TEXT");
        addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        ShapeDrawables.setCheckBoxTint(checkBox, textColor);
        addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
    }

    public void toggle() {
        setSelected(!isSelected());
        checkBox.setChecked(isSelected());
        if (listener != null) {
            listener.onSelectionChanged(anySelected());
        }
    }

    private boolean anySelected() {
        if (!(getParent() instanceof ViewGroup)) {
            return isSelected();
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).isSelected()) {
                return true;
            }
        }
        return false;
    }
}
