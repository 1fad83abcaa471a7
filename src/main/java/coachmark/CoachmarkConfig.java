/*
 * Holds every value a CoachmarkView reads when it is built. All fields except target are mutable
 * and must be set before the view is created, because the view copies them into its paints and
 * text views once.
 */
package coachmark;

import android.graphics.Color;
import android.graphics.Rect;

import app.data.FlowStep;
import styling.TextStyle;

/**
 * What a CoachmarkView draws: the target rectangle on screen and the ring around it (arrowSize,
 * in dp), the two texts with their colours, alphas, sizes (sp) and fonts (the primary one in the
 * config's own TextStyle, the secondary one in secondaryStyle), and the backdrop and ring colours.
 */
public final class CoachmarkConfig extends TextStyle {
    /**
     * A rectangle in pixels; its centre and its larger side place the ring.
     */
    public final Rect target;
    public int arrowSize = 24;
    public FlowStep step;
    public CharSequence primaryText = "";
    public int primaryTextColor = Color.WHITE;
    /**
     * Alphas are View alpha values, from 0 to 1.
     */
    public float primaryAlpha = 1.0f;
    public float primaryTextSize = 18;
    public CharSequence secondaryText = "";
    public int secondaryTextColor = Color.WHITE;
    public float secondaryAlpha = 1.0f;
    public float secondaryTextSize = 14;
    public final TextStyle secondaryStyle = new TextStyle();
    public int backgroundColor = 0xCC000000;
    public int borderColor = Color.WHITE;

    public CoachmarkConfig(Rect target) {
        this.target = target;
    }
}
