/*
 * Sets the wrapped TextView's text from a screen name.
 */
package app.ui;

import android.widget.TextView;

/** Keeps the page-capture popup's text on the current screen name, shown without its "a:" prefix. */
public final class TextViewUpdater {
    public final TextView view;
    public final int kind;

    public TextViewUpdater(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    public void setText(String screenName) {
        // Example: "a:Home" shows "Home", "Home" is shown as is, and null shows an empty string.
        view.setText(screenName == null ? "" : screenName.startsWith("a:") ? screenName.substring(2) : screenName);
    }
}
