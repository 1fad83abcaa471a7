/*
 * Serializable holder of a text value, with width and height both defaulting to 0.
 */
package app.inapp;

import java.io.Serializable;

public class NudgeStyleData implements Serializable {
    public String text;
    public int width = 0;
    public int height = 0;
}
