package app.mediapreview;

import android.app.Activity;
import android.view.View;

import app.data.ElementSelector;

import java.util.List;

/**
 * Provides access to elements on the current screen.
 * Implementations of this interface will perform the actual
 * walking of the view hierarchy and interaction with views.
 */
public interface ElementAccessor {
    /**
     * Callers treat a null result as the element not being on screen.
     */
    View findView(final Activity activity, String clientFragmentId, String id, ElementSelector anchor);

    void performClick(final Activity activity, String clientFragmentId, String id, ElementSelector anchor, ActionCallback callback);

    void collectElements(final Activity activity, ElementsCallback callback);

    /**
     * The callback receives only the flows whose elements passed the visibility checks.
     */
    void filterVisibleElements(final Activity activity, List<FlowInfo> flows, ElementListCallback callback);
}
