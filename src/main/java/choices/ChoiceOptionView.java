/*
 * Makes a multi-select option: the base row plus a trailing check box that mirrors the row's
 * selected state. A tap toggles both, then passes the listener the result of anySelected.
 * anySelected scans the row's siblings in its parent, so one listener can track a whole question.
 */
package choices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.fonts.ShapeDrawables;

/**
 * One option of a multiple-choice question: an optional icon, the option text and a check box. A
 * tap toggles it; value is the option id. The listener (the multi-select question's "enable Next"
 * callback, null for a plain question) hears whether any option of the question is now selected.
 */
public class ChoiceOptionView extends ChoiceOptionTile {
    /** Told after each toggle whether any option beside this one, or this one, is selected. */
    public interface SelectionListener {
        void onSelectionChanged(boolean anySelected);
    }

    public final CheckBox checkBox;
    public final SelectionListener listener;

    public ChoiceOptionView(Context context, String id, String text, String iconUrl, int iconSize, SelectionListener listener) {
        super(context, id, text, iconUrl, iconSize);
        this.listener = listener;
        checkBox = new CheckBox(context);
        // Not clickable, so taps reach the row's listener and the box only ever shows the row's
        // state.
        checkBox.setClickable(false);
        ShapeDrawables.setCheckBoxTint(checkBox, textColor);
        // Added after the base constructor's views, so the box sits last in the row.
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
        // Mirrors the new state, so the box and the row never disagree.
        checkBox.setChecked(isSelected());
        if (listener != null) {
            listener.onSelectionChanged(anySelected());
        }
    }

    private boolean anySelected() {
        // When the row is not inside a ViewGroup, only this row's own state counts.
        if (!(getParent() instanceof ViewGroup)) {
            return isSelected();
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Every child of the parent is checked, this row included. With three rows where only the
        // first is selected, turning the second off still yields true.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).isSelected()) {
                return true;
            }
        }
        return false;
    }
}
