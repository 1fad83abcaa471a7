/*
 * Lays the given child views, in list order, into one horizontal LinearLayout inside a
 * HorizontalScrollView, with the scroll bar hidden.
 */
package carousel;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import app.data.MediaInfo;

/**
 * A CAROUSEL node: its built children side by side in a row that scrolls sideways.
 */
public final class CarouselView extends HorizontalScrollView {
    public final MediaInfo node;
    public final LinearLayout row;

    public CarouselView(Context context, MediaInfo node, List<View> views) {
        super(context);
        this.node = node;
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (View view : views) {
            row.addView(view);
        }
        // A HorizontalScrollView accepts only one direct child, so the views go into row and only
        // row is added here.
        addView(row);
    }
}
