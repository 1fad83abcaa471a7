/*
 * Holds the look and auto scroll settings of a row of page indicators. The no-argument constructor
 * gives fixed defaults; the JSON constructor sets the same defaults and then replaces each one
 * whose key is present. The two default blocks are written out separately, so a changed default
 * has to be changed in both.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class IndicatorStyle {
    public int activeSize;
    public int inactiveSize;
    public String activeColor;
    public String inactiveColor;
    public int indicatorSpacing;
    public int selectedIndex;
    public int indicatorTopMargin;
    public int indicatorBottomMargin;
    /**
     * autoScroll, showIndicators and interceptTouch are boxed Booleans, but neither constructor
     * leaves them null.
     */
    public Boolean autoScroll;
    public int autoScrollDelay;
    public Boolean showIndicators;
    public Boolean interceptTouch;

    public IndicatorStyle() {
        this.activeSize = 16;
        this.inactiveSize = 8;
        this.activeColor = "#000000";
        this.inactiveColor = "#E2E2E2";
        this.indicatorSpacing = 12;
        this.selectedIndex = 0;
        this.indicatorTopMargin = 4;
        this.indicatorBottomMargin = 4;
        this.autoScroll = false;
        this.autoScrollDelay = 2000;
        this.showIndicators = true;
        this.interceptTouch = true;
    }

    public IndicatorStyle(JSONObject json) {
        this.activeSize = 16;
        this.inactiveSize = 8;
        this.activeColor = "#000000";
        this.inactiveColor = "#E2E2E2";
        this.indicatorSpacing = 12;
        this.selectedIndex = 0;
        this.indicatorTopMargin = 4;
        this.indicatorBottomMargin = 4;
        this.autoScroll = false;
        this.autoScrollDelay = 2000;
        this.showIndicators = true;
        this.interceptTouch = true;
        // Reads stop at the first value of the wrong type: with "activeSize":"big" and
        // "activeColor":"#FF0000", getInt throws, so activeSize and activeColor both keep their
        // defaults.
        try {
            if (json.has("activeSize")) this.activeSize = json.getInt("activeSize");
            if (json.has("inactiveSize")) this.inactiveSize = json.getInt("inactiveSize");
            if (json.has("indicatorSpacing")) this.indicatorSpacing = json.getInt("indicatorSpacing");
            if (json.has("activeColor")) this.activeColor = json.getString("activeColor");
            if (json.has("inactiveColor")) this.inactiveColor = json.getString("inactiveColor");
            if (json.has("selectedIndex")) this.selectedIndex = json.getInt("selectedIndex");
            if (json.has("indicatorTopMargin")) this.indicatorTopMargin = json.getInt("indicatorTopMargin");
            if (json.has("indicatorBottomMargin")) this.indicatorBottomMargin = json.getInt("indicatorBottomMargin");
            if (json.has("autoScroll")) this.autoScroll = json.getBoolean("autoScroll");
            if (json.has("autoScrollDelay")) this.autoScrollDelay = json.getInt("autoScrollDelay");
            if (json.has("showIndicators")) this.showIndicators = json.getBoolean("showIndicators");
            // optBoolean never throws, and a value that cannot be read as a boolean falls back to
            // true. This line is still skipped whenever an earlier read throws.
            this.interceptTouch = json.optBoolean("interceptTouch", true);
        } catch (final JSONException ignored) {
        }
    }
}
