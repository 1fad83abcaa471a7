/*
 * Holds a grid's column count and spacing parsed from JSON, with defaults of zero columns and
 * spacing of 8.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class GridLayout {
    public int numCols;
    public int hSpacing;
    public int vSpacing;

    public GridLayout() {
        numCols    = 0;
        hSpacing   = 8;
        vSpacing   = 8;
    }

    public GridLayout(JSONObject grid) {
        numCols    = 0;
        hSpacing   = 8;
        vSpacing   = 8;

        try {
            numCols  = grid.getInt("numCols");
            // numRows is required but not kept: if it is missing, numCols is already set and both
            // spacings keep 8.
            grid.getInt("numRows");
            hSpacing = grid.getInt("hSpacing");
            vSpacing = grid.getInt("vSpacing");
        } catch (JSONException jsonException) {
        }
    }
}
