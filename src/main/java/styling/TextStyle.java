package styling;

import android.graphics.Typeface;

/** A text's font, filled in once a FontLoader callback delivers it. */
public class TextStyle {
    public Typeface typeface;
}
