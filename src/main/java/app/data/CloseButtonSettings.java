/*
 * Holds close button settings parsed from JSON, or all-off defaults from the no-argument
 * constructor; both constructors set the same defaults.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

final public class CloseButtonSettings {
    public boolean isFixed;
    public boolean showCloseButton;
    public String closeButtonUrl;
    public int closeButtonHeight;
    public int closeButtonWidth;

    public CloseButtonSettings() {
        this.isFixed = false;
        this.showCloseButton = false;
        this.closeButtonUrl = "";
        this.closeButtonHeight = 0;
        this.closeButtonWidth = 0;
    }

    public CloseButtonSettings(final JSONObject json) {
        this.isFixed = false;
        this.showCloseButton = false;
        this.closeButtonUrl = "";
        this.closeButtonHeight = 0;
        this.closeButtonWidth = 0;

        // All five keys are read with throwing getters in this order, so the first missing or
        // mistyped key ends parsing: without "closeButtonUrl", isFixed and showCloseButton are
        // set, but url, height and width stay at their defaults.
        try {
            this.isFixed = json.getBoolean("isFixed");
            this.showCloseButton = json.getBoolean("showCloseButton");
            this.closeButtonUrl = json.getString("closeButtonUrl");
            this.closeButtonHeight = json.getInt("closeButtonHeight");
            this.closeButtonWidth = json.getInt("closeButtonWidth");
        } catch (JSONException ignored) {
        }
    }
}
