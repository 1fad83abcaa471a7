package app.mediapreview;

import org.json.JSONArray;

/**
 * Invoked once elements have been collected from the current screen.
 */
public interface ElementsCallback {
    /**
     * Receives one JSON object per collected element, possibly none.
     */
    void onElementsReady(JSONArray elements);
}
