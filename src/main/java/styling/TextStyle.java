/*
 * Keeps a typeface and the one view showing it, pushing each new typeface into that view.
 */
package styling;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A text's font, filled in once a FontLoader callback delivers it, and handed on to the view that
 * shows the text: a font that arrives after the view is built still reaches it.
 */
public class TextStyle {
    private Typeface typeface;
    private TextView view;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (view != null) view.setTypeface(typeface);
    }

    /** The view that shows the text takes the font now and whenever it is set. */
    public void showIn(TextView view) {
        // Only the last view passed is updated later; a null typeface here gives the view the
        // default font.
        this.view = view;
        view.setTypeface(typeface);
    }
}
