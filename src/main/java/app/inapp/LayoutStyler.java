/*
 * Lays out and colours a banner's call-to-action area from a notification's template number. It
 * decides orientation, sizes and padding for the primary text, the secondary text and a divider
 * between them, then adds whichever views have text. Colour strings in "#..." or "rgba(r,g,b,a)"
 * form are parsed by applyColor for text and view backgrounds, and by applyGradient for drawables.
 * The transparentBackground field is shared state: setupLayout sets it for some templates, and
 * applyGradient reads it later through the same object that the registered pre-draw listeners are
 * given.
 */
package app.inapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public final class LayoutStyler {
    /**
     * When false, applyGradient fills a drawable with the background colour; when true, it leaves
     * the fill transparent. It starts true, and templates that setupLayout does not set
     * explicitly, such as 4, 5, 8 and 9, keep whatever value it already holds.
     */
    public boolean transparentBackground = true;

    /**
     * message, relative_close_msg and layout_timer must have no parent yet, because addView at the
     * end fails for a view that already has one. dismissAfterSeconds is scaled straight into pixel
     * sizes. A ctaTemplate outside 1 to 17 skips all sizing and colouring and only adds the views.
     */
    public final void setupLayout(NotificationData notificationData, LinearLayout layout_main, LinearLayout layout_timer, TextView message, TextView relative_close_msg, int dismissAfterSeconds) {
        final int type = notificationData.ctaTemplate;
        // Default full-width, wrap-height params. The two-text branches of templates 2 to 17 apply
        // them to layout_main, and the single-text branches of templates 10 to 17 replace them
        // before use.
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Template 1 puts the texts side by side when both are present and stacks them otherwise,
        // filling them with the call-to-action background colour.
        if (type == 1) {
            layout_main.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
//          Condition where both primary and secondary is present.
            if (!(notificationData.actionTextTwo == null) && notificationData.actionTextTwo != null && !notificationData.actionTextTwo.equals("null") && !notificationData.actionTextTwo.isEmpty() && !(notificationData.actionText == null) && notificationData.actionText != null && !notificationData.actionText.equals("null") && !notificationData.actionText.isEmpty()) {
                layout_main.setOrientation(LinearLayout.HORIZONTAL);
                // Weights of 1 + 1 + 0.005 fill the 2.005 sum, so the two texts split the width
                // equally and the divider takes a sliver.
                layout_main.setWeightSum(2.005f);
                message.setLayoutParams(new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 1f));
                relative_close_msg.setLayoutParams(new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 1f));
                // param5 is reused for the divider here; in template 1 it is never applied to
                // layout_main.
                param5 = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 0.005f);
                layout_timer.setLayoutParams(param5);
                // The divider takes the notification's background colour, so it reads as a gap
                // between the two texts.
                applyColor(notificationData.bgColor, layout_timer, false, false);

            } else {
                layout_main.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                message.setLayoutParams(param2);
                relative_close_msg.setLayoutParams(new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            }

            message.setText(notificationData.actionText);
            message.setGravity(Gravity.CENTER);
            String buttonColor = notificationData.ctaBgColor;
            // Template 1 fills the text backgrounds and layout_main with ctaBgColor and draws the
            // text in ctaColor. Templates 2 to 17 instead clear layout_main to transparent.
            applyColor(buttonColor, message, false, true);
            applyColor(buttonColor, layout_main, false, true);
            applyColor(notificationData.ctaColor, message, true, true);


            // Set even when actionTextTwo is null or empty; the view is only added at the end if
            // it has text.
            relative_close_msg.setText(notificationData.actionTextTwo);
            relative_close_msg.setGravity(Gravity.CENTER);

            applyColor(notificationData.ctaBgColor, relative_close_msg, false, true);
            applyColor(notificationData.ctaColor, relative_close_msg, true, true);
        }
        else if (type == 2 || type == 3 || type == 4 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9) {
//          Types 2 and 6 fill the gradient background; 3 and 7 keep it transparent.
            if (type == 2 || type == 6) {
                transparentBackground = false;

            }
            else if (type == 3 || type == 7) {
                transparentBackground = true;

            }

//          Condition where both primary and secondary is present.
            if (!(notificationData.actionTextTwo == null) && notificationData.actionTextTwo != null && !notificationData.actionTextTwo.equals("null") && !notificationData.actionTextTwo.isEmpty() && !(notificationData.actionText == null) && notificationData.actionText != null && !notificationData.actionText.equals("null") && !notificationData.actionText.isEmpty()) {
                // Example with dismissAfterSeconds 800: left, right and bottom padding is 80, and
                // each text is 300 wide (0.375 of it). The divider is 40 wide in the horizontal
                // variants, or 40 tall in the vertical ones.
                int xgap = dismissAfterSeconds / 10;
                layout_main.setPadding(xgap, 0, xgap, xgap);
                layout_main.setLayoutParams(param5);

                if (type == 2 || type == 3 || type == 4 || type == 5) {
                    layout_main.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (dismissAfterSeconds * 0.375), LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams((int) (dismissAfterSeconds * 0.375), LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Integer arithmetic multiplies before dividing, so 5 * 199 / 100 gives 9,
                    // where dividing first would give 5.
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((int) (5 * dismissAfterSeconds / 100), LinearLayout.LayoutParams.MATCH_PARENT);
                    message.setLayoutParams(param);
                    relative_close_msg.setLayoutParams(param1);
                    layout_timer.setLayoutParams(param2);
                } else if (type == 6 || type == 7 || type == 8 || type == 9) {
                    layout_main.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 5 * dismissAfterSeconds / 100);
                    message.setLayoutParams(param);
                    relative_close_msg.setLayoutParams(param1);
                    layout_timer.setLayoutParams(param2);
                }


                // Pre-draw listeners run after measuring, so they see real view sizes. They
                // receive this styler, so the transparentBackground set above is what they read.
                ViewTreeObserver vto = message.getViewTreeObserver();
                vto.addOnPreDrawListener(new RoundedBackgroundListener(this, message, notificationData, type));

                ViewTreeObserver vto1 = relative_close_msg.getViewTreeObserver();
                vto1.addOnPreDrawListener(new RoundedBackgroundSecondaryListener(this, message, notificationData, type, relative_close_msg));

                // The divider gets the background colour, as in template 1.
                applyColor(notificationData.bgColor, layout_timer, false, false);

            }
            //          Only one of the texts is present
            else {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                //          Horizontal variants
                if (type == 2 || type == 3 || type == 4 || type == 5) {
                    // Single text, horizontal: with 800, side padding is 200 and bottom padding
                    // 80, and each text is 400 wide and centred, so the one text sits in the
                    // middle half.
                    int xgap1 = 25 * dismissAfterSeconds / 100;
                    layout_main.setPadding(xgap1, 0, xgap1, dismissAfterSeconds / 10);

                    param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(dismissAfterSeconds / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(dismissAfterSeconds / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param2.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    message.setLayoutParams(param1);
                    relative_close_msg.setLayoutParams(param2);
                    layout_main.setGravity(Gravity.CENTER);
                }
                //          Vertical variants
                else if (type == 6 || type == 7 || type == 8 || type == 9) {
                    // Single text, vertical: with 800, padding is 80 on the left, right and
                    // bottom, and the text spans the remaining full width.
                    int xgap = dismissAfterSeconds / 10;

                    layout_main.setPadding(xgap, 0, xgap, xgap);
                    param = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    message.setLayoutParams(param2);

                    RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    param4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relative_close_msg.setLayoutParams(param4);

                }

                // Whichever variant ran, layout_main is centred and switched to vertical, so the
                // single visible text is stacked even in the horizontal templates.
                param.gravity = Gravity.CENTER;
                layout_main.setLayoutParams(param);
                layout_main.setOrientation(LinearLayout.VERTICAL);
                ViewTreeObserver vto = message.getViewTreeObserver();
                // The single-text case attaches the Inverted and Alt listener variants instead of
                // the pair used when both texts exist.
                vto.addOnPreDrawListener(new RoundedBackgroundInvertedListener(this, message, notificationData, type));

                ViewTreeObserver vto1 = relative_close_msg.getViewTreeObserver();
                vto1.addOnPreDrawListener(new RoundedBackgroundAltListener(this, relative_close_msg, notificationData, type));

            }

            String buttonColor = notificationData.ctaColor;


            message.setText(notificationData.actionText);
            message.setGravity(Gravity.CENTER);
            // Cleared so that only the per-text styling shows; template 1 instead paints
            // layout_main with ctaBgColor.
            layout_main.setBackgroundColor(Color.TRANSPARENT);

//          Some variants draw the text in the background colour instead of the text colour
            String idf = buttonColor;
            // For example, template 5 draws the primary text in ctaBgColor and the secondary in
            // ctaColor, while template 4 does the reverse. Templates 3 and 7 use ctaBgColor for
            // both, and 2 and 6 use ctaColor for both.
            if (type == 3 || type == 5 || type == 7 || type == 9) {
                idf = notificationData.ctaBgColor;
            }

            applyColor(idf, message, true, true);

            relative_close_msg.setText(notificationData.actionTextTwo);
            relative_close_msg.setGravity(Gravity.CENTER);
            // Reset so the secondary text's colour choice starts from ctaColor, independent of the
            // primary's.
            buttonColor = notificationData.ctaColor;
            if (type == 3 || type == 4 || type == 7 || type == 8) {
                buttonColor = notificationData.ctaBgColor;
            }
            applyColor(buttonColor, relative_close_msg, true, true);

        } else if (type == 10 || type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16 || type == 17) {
//          Types 10 and 14 fill the gradient background; 11 and 15 keep it transparent.
            if (type == 10 || type == 14) {
                transparentBackground = false;
            }
            else if (type == 11 || type == 15) {
                transparentBackground = true;

            }

//          Condition where both primary and secondary is present.
            if (!(notificationData.actionTextTwo == null) && notificationData.actionTextTwo != null && !notificationData.actionTextTwo.equals("null") && !notificationData.actionTextTwo.isEmpty() && !(notificationData.actionText == null) && notificationData.actionText != null && !notificationData.actionText.equals("null") && !notificationData.actionText.isEmpty()) {
                int xgap = dismissAfterSeconds / 10;
                layout_main.setPadding(xgap, 0, xgap, xgap);
                layout_main.setLayoutParams(param5);

                if (type == 10 || type == 11 || type == 12 || type == 13) {
                    layout_main.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (dismissAfterSeconds * 0.375), LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams((int) (dismissAfterSeconds * 0.375), LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((int) (dismissAfterSeconds * 5 / 100), ActionBar.LayoutParams.MATCH_PARENT);
                    message.setLayoutParams(param);
                    relative_close_msg.setLayoutParams(param1);
                    layout_timer.setLayoutParams(param2);
                } else if (type == 14 || type == 15 || type == 16 || type == 17) {
                    layout_main.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 5 * dismissAfterSeconds / 100);
                    message.setLayoutParams(param);
                    relative_close_msg.setLayoutParams(param1);
                    layout_timer.setLayoutParams(param2);

                }
                ViewTreeObserver vto = message.getViewTreeObserver();
                vto.addOnPreDrawListener(new TextBackgroundListener(this, message, notificationData, type));

                ViewTreeObserver vto1 = relative_close_msg.getViewTreeObserver();
                vto1.addOnPreDrawListener(new TextBackgroundSecondaryListener(this, message, notificationData, type, relative_close_msg));

                applyColor(notificationData.bgColor, layout_timer, false, false);

            }
            //          Only one of the texts is present
            else {

                //          Horizontal variants
                if (type == 10 || type == 11 || type == 12 || type == 13) {
                    // Unlike templates 2 to 5, layout_main gets no CENTER gravity of its own here;
                    // it is centred only through its params below.
                    int xgap1 = 25 * dismissAfterSeconds / 100;
                    layout_main.setPadding(xgap1, 0, xgap1, dismissAfterSeconds / 10);

                    // param5 is replaced so that these wrap-content params, rather than the
                    // full-width default, are centred and applied to layout_main below.
                    param5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(dismissAfterSeconds / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(dismissAfterSeconds / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param2.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    message.setLayoutParams(param1);
                    relative_close_msg.setLayoutParams(param2);


                }
                //          Vertical variants
                else if (type == 14 || type == 15 || type == 16 || type == 17) {
                    int xgap = dismissAfterSeconds / 10;
                    layout_main.setPadding(xgap, 0, xgap, xgap);
                    param5 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    message.setLayoutParams(param1);
                    relative_close_msg.setLayoutParams(param2);

                }

                param5.gravity = Gravity.CENTER;
                layout_main.setLayoutParams(param5);
                layout_main.setOrientation(LinearLayout.VERTICAL);
                ViewTreeObserver vto = message.getViewTreeObserver();
                vto.addOnPreDrawListener(new TextBackgroundAltListener(this, message, notificationData, type));

                ViewTreeObserver vto1 = relative_close_msg.getViewTreeObserver();
                vto1.addOnPreDrawListener(new TextBackgroundInvertedListener(this, relative_close_msg, notificationData, type));

            }

            String buttonColor = notificationData.ctaColor;


            message.setText(notificationData.actionText);
            message.setGravity(Gravity.CENTER);
            layout_main.setBackgroundColor(Color.TRANSPARENT);

//          Some variants draw the text in the background colour instead of the text colour
            String idf = buttonColor;
            if (type == 11 || type == 13 || type == 15 || type == 17) {
                idf = notificationData.ctaBgColor;
            }

            applyColor(idf, message, true, true);

            relative_close_msg.setText(notificationData.actionTextTwo);
            relative_close_msg.setGravity(Gravity.CENTER);
            buttonColor = notificationData.ctaColor;
            if (type == 11 || type == 12 || type == 15 || type == 16) {
                buttonColor = notificationData.ctaBgColor;
            }
            applyColor(buttonColor, relative_close_msg, true, true);

        }


//      Add the views for the texts that are present; the divider only goes between two texts.

        boolean primaryPresent = false;
        // The literal string "null" counts as absent, as in the two-text checks. With only the
        // secondary text it is added alone, and with neither text layout_main stays empty.
        if (notificationData.actionText == null || notificationData.actionText.equals("null") || notificationData.actionText.isEmpty()) {

        } else {
            primaryPresent = true;
            layout_main.addView(message);
        }

        if (notificationData.actionTextTwo == null || notificationData.actionTextTwo.equals("null") || notificationData.actionTextTwo.isEmpty()) {

        } else {
            if (primaryPresent) {
                layout_main.addView(layout_timer);
            }
            layout_main.addView(relative_close_msg);
        }


    }

    /**
     * Parses color and paints it onto element, as its background or, when isText is set, as its
     * text colour (element must then be a TextView). It returns the colour int. Only the first
     * character picks the format: "#" goes to Color.parseColor and "r" to the rgba parser. Any
     * other first character, or an empty string, paints nothing and returns Color.WHITE. color
     * must not be null.
     */
    public final int applyColor(final String color, View element, boolean isText, boolean allowOpacity) {
        if (color.length() != 0) {

            if (color.substring(0, 1).equals("#")) {
                try {
                    if (!isText) {
                        element.setBackgroundColor(Color.parseColor(color));
                    } else {
                        ((TextView) element).setTextColor(Color.parseColor(color));
                    }

                } catch (Exception ignored) {
                }
                return Color.parseColor(color);
            } else if (color.substring(0, 1).equals("r")) {
//              Trim the rgba and bracket;
                @SuppressLint("DefaultLocale") List<String> colorArray = Arrays.asList(color.substring(5, color.length() - 1).replace(" ", "").split(","));
                // The alpha runs from 0 to 1, so "0.5" gives 127 once multiplied by 255.
                float a = Float.parseFloat(colorArray.get(3));
                int r = Integer.parseInt(colorArray.get(0));
                int g = Integer.parseInt(colorArray.get(1));
                int b = Integer.parseInt(colorArray.get(2));

                // With allowOpacity, an alpha of 0 ends up fully opaque.
                if (allowOpacity && a == 0) {
                    a = 1;
                }
                // Example: alpha 1 gives 255, while alpha 0 without allowOpacity gives 0, a fully
                // transparent colour.
                int a1 = (int) (255f * a);
                try {
                    if (!isText) {
                        element.setBackgroundColor(Color.argb(a1, r, g, b));
                    } else {
                        ((TextView) element).setTextColor(Color.argb(a1, r, g, b));
                    }

                } catch (Exception ignored) {
                }
                return Color.argb(a1, r, g, b);
            }
        }
        return Color.WHITE;
    }

    /**
     * Fills the drawable from backgroundColor according to transparentBackground and strokes it with
     * textColor. A null or empty colour leaves that part unchanged.
     */
    public final void applyGradient(String backgroundColor, String textColor, GradientDrawable d) {
        // An rgba fill ignores its own alpha. With transparentBackground false, only the low 24
        // RGB bits are formatted as "#RRGGBB", which Color.parseColor reads as opaque; with it
        // true, the colour gets alpha 0.
        if (backgroundColor != null && backgroundColor.length() != 0) {
            if (backgroundColor.substring(0, 1).equals("#")) {
                if (!transparentBackground) {
                    d.setColor(Color.parseColor(backgroundColor));
                } else {
                    d.setColor(Color.TRANSPARENT);
                }
            } else if (backgroundColor.substring(0, 1).equals("r")) {
                @SuppressLint("DefaultLocale") List<String> colorArray1 = Arrays.asList(backgroundColor.substring(5, backgroundColor.length() - 1).replace(" ", "").split(","));
                float a1 = Float.parseFloat(colorArray1.get(3));
                int r1 = Integer.parseInt(colorArray1.get(0));
                int b1 = Integer.parseInt(colorArray1.get(2));
                int g1 = Integer.parseInt(colorArray1.get(1));

                if (!transparentBackground) {
                    // Example: "rgba(255, 0, 0, 0.3)" with transparentBackground false fills with
                    // #FF0000, fully opaque.
                    d.setColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & Color.argb((int) (1f), r1, g1, b1)))));
                } else if (transparentBackground) {
                    d.setColor(Color.argb((int) (0f), r1, g1, b1));
                }
            }
        }

        if ((textColor == null || textColor.length() == 0)) {
        } else {
            if (textColor.substring(0, 1).equals("#")) {
                // The stroke width is a fixed 3 pixels for both formats.
                d.setStroke(3, Color.parseColor(textColor));
            } else if (textColor.substring(0, 1).equals("r")) {
                @SuppressLint("DefaultLocale") List<String> colorArray1 = Arrays.asList(textColor.substring(5, textColor.length() - 1).replace(" ", "").split(","));
                // Like the fill, the stroke keeps only the RGB bits through the six-digit format,
                // so its colour is opaque whatever the alpha. For example, "rgba(0, 0, 255, 0.2)"
                // strokes with #0000FF.
                int a = (int) Float.parseFloat(colorArray1.get(3));
                int a1 = (int) (255f * a);

                if (a1 == 0) {
                    a1 = 1;
                }
                int r1 = Integer.parseInt(colorArray1.get(0));
                int b1 = Integer.parseInt(colorArray1.get(2));
                int g1 = Integer.parseInt(colorArray1.get(1));

                d.setStroke(3, Color.parseColor(String.format("#%06X", (0xFFFFFF & Color.argb(a1, r1, g1, b1)))));
            }
        }
    }
}
