/*
 * Wraps the given TextView as an ActionDisplayManager.Marker; the label reference is fixed at
 * construction.
 */
package overlay;

import android.widget.TextView;

import app.campaign.trigger.ActionDisplayManager;

/** The label that shows the current screen's name (CoreManager.headerView). */
public final class ScreenLabel implements ActionDisplayManager.Marker {
    public final TextView label;

    public ScreenLabel(TextView label) {
        this.label = label;
    }
}
