/*
 * Turns a ColorEntry's font description into a family name, a font file URL, a style and a weight.
 * isValid reports whether any font was named.
 */
package app.data;

/** The font a text style asks for: a family name, an optional file URL, style and weight. */
public final class Slide {
    public String fontName = "";
    public String fontUrl = "";
    public String style = "";
    public Integer weight;

    public Slide(ColorEntry entry) {
        // With a null entry every string stays "" and weight stays null, so isValid() returns
        // false.
        if (entry == null) return;
        fontName = entry.fontFamily == null ? "" : entry.fontFamily;
        // Only the first listed font file is kept. An empty list gives "".
        fontUrl = entry.fontFiles.isEmpty() ? "" : entry.fontFiles.get(0);
        style = entry.fontStyle == null ? "" : entry.fontStyle;
        weight = entry.fontWeight;
    }

    /** True when a font is named, by family or by file. */
    public boolean isValid() {
        return !fontName.isEmpty() || !fontUrl.isEmpty();
    }
}
