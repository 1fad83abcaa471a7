package app.mediapreview;

import java.util.List;

/**
 * Callback when elements have been filtered.
 */
public interface ElementListCallback {
    /**
     * Holds only flows that passed the visibility filter, possibly none.
     */
    void onElementsFiltered(List<FlowInfo> visibleFlows);
}
