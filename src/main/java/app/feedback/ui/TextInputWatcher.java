/*
 * Keeps a submit button's styling in step with an EditText. On every text change it asks
 * ViewStyler.styleButton to style the button as active only when the trimmed input is non-empty.
 */
package app.feedback.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.fonts.ViewStyler;

public final class TextInputWatcher implements TextWatcher {
    public final TextView submitButton;
    public final EditText input;


    @Override
    public final void beforeTextChanged(CharSequence oldText, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int countx) {
        // Reads the whole field rather than s, so "  " gives false and " a " gives true; any
        // exception is only printed.
        try {
            // Enable the submit button only for non-blank input
            ViewStyler.styleButton(this.submitButton, !this.input.getText().toString().trim().isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    public TextInputWatcher(TextView submitButton, EditText input) {
        this.submitButton = submitButton;
        this.input = input;
    }


}
