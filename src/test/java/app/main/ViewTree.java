/*
 * Renders a view hierarchy depth-first as text, one line per view, indented two spaces per level,
 * so a test's screen can be read in its output.
 */
package app.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: the view tree of a window as indented lines, with each TextView's text. */
public final class ViewTree {
    private ViewTree() {}

    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        // For example, a visible TextView with id title and text Hi, one level down, prints as '
        // TextView #title "Hi"'.
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Views whose ids were set in code have no resource entry, so the lookup throws
                // and the numeric id is printed instead.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                out.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        // Covers both INVISIBLE and GONE.
        if (v.getVisibility() != View.VISIBLE) out.append(" (hidden)");
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
