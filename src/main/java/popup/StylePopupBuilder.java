/*
 * Builds a rounded-card variant of the push-permission prompt: a LinearLayout with a title, a
 * description and two fixed-size tappable TextViews. They are styled from an NVPopupDesign in the
 * intent, or from fixed defaults. Paddings, margins and button sizes come from nv_prpp* settings
 * passed through AppIconProvider.toPixels rather than from screen fractions. buildPopupLayout
 * loads the design first, then measures the display, then creates the children; the first button
 * reports true and the second false through NVPushPermissionActivity's static requester. Any
 * failure is logged and reported as a JSON error to SessionStore.popupInfoListener, and the layout
 * is returned regardless.
 */
package popup;

import logging.ErrorLogger;

import utils.AppIconProvider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.permission.NVPopupDesign;

import session.SessionStore;

import org.json.JSONObject;

public final class StylePopupBuilder {

    /**
     * Context for every view and the source of the window metrics.
     */
    Activity activity;
    private String title;
    /**
     * Radius shared by the root card background and the first button. A negative design value
     * becomes 25, and zero is kept.
     */
    private int cornerRadius;
    private String description;
    /**
     * Radius of the second button's background only.
     */
    private int secondCornerRadius;
    /**
     * Design texts and colour strings. Each colour must parse with Color.parseColor, or the build
     * drops into the error path.
     */
    private String buttonOneText;
    private String buttonTwoText;
    private String titleColor;
    private String descriptionColor;
    private String backgroundColor;
    private String buttonOneColor;
    private String buttonOneTextColor;
    private String buttonOneBorderColor;
    private String buttonTwoColor;
    private String buttonTwoTextColor;
    private String buttonTwoBorderColor;

    public StylePopupBuilder(Activity activity){
        this.activity = activity;

    }

    /**
     * Copies the design's fields into this builder and picks the default for each null text or
     * colour and each negative radius. Exceptions are logged and swallowed, leaving the remaining
     * fields null, so the build then fails at its first Color.parseColor.
     */
    private void applyIntentData(Intent intent){
        try
        {
            NVPopupDesign data = intent.getParcelableExtra("nv_custom_push_permission_popup_data");
            if(data == null) data = new NVPopupDesign(); // no design given: each field falls back to its default below
            if(data != null)
            {

                // Example: j = -5 gives 25, j = 0 gives square corners, and j = 12 gives 12.
                this.cornerRadius = data.j < 0 ? 25 : data.j;
                this.secondCornerRadius = data.k < 0 ? 25 : data.k;

                this.title = data.p != null ? data.p : "Get Notified  \uD83D\uDD14";
                this.description = data.r != null ? data.r : "Please Enable Push Notifications on Your Device For Latest Updates !!";

                this.titleColor = data.q != null ?  data.q : "#000000";
                this.descriptionColor = data.s != null ? data.s : "#000000";

                this.backgroundColor = data.t != null ? data.t : "#EBEDEF";

                this.buttonOneText = data.u != null ? data.u : "Allow";
                this.buttonOneTextColor = data.v != null ? data.v : "#FFFFFF";

                this.buttonTwoText = data.w != null ? data.w : "Cancel";
                this.buttonTwoTextColor = data.x != null ? data.x : "#FFFFFF";

                this.buttonOneColor = data.y != null ? data.y : "#26a524";
                this.buttonTwoColor = data.z != null ? data.z : "#FF0000";

                this.buttonOneBorderColor = data.A != null ? data.A : "#6db76c";
                this.buttonTwoBorderColor = data.B != null ? data.B : "#6db76c";
            }
            else
            {
                Logger.d(Logger.LogLevel.INFO, "NV-DT", "No Data passed by the user." +
                        " So, default values will be used.", 1);
            }
        }
        catch (Exception error)
        {
            ErrorLogger.log("Error2 = ", error, Logger.LogLevel.ERROR, "NV-DT", 1);
        }
    }

    /**
     * Returns the same root layout on every path. Children are added only at the end of the try
     * block, so after a failure the returned layout is empty, though anything set on it before the
     * failure remains.
     */
    public final LinearLayout buildPopupLayout(Intent intent)
    {
        // Supplies the typeface plus the text sizes, styles, margins, sizes and border widths
        // looked up by the nv_prpp* keys, each with the default shown beside it.
        AppIconProvider provider = new AppIconProvider(this.activity);
        Typeface typeface = provider.getTypeface();

        LinearLayout linearLayout = new LinearLayout(this.activity);
        try
        {
            // Must run first, because every colour, text and radius below reads the fields it
            // fills.
            applyIntentData(intent);

            // Width and height here are local pixel values and size only the root. The children
            // use setting-based sizes.
            DisplayMetrics outMetrics = new DisplayMetrics();
            Activity activity = this.activity;
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            DisplayMetrics outMetrics2 = new DisplayMetrics();
            Activity activity2 = this.activity;
            WindowManager windowManager2 = activity2.getWindowManager();
            Display display2 = windowManager2.getDefaultDisplay();
            display2.getMetrics(outMetrics2);
            int screenHeight = outMetrics2.heightPixels;

            LinearLayout.LayoutParams parameters0 = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            linearLayout.setLayoutParams(parameters0);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Each padding is a setting value converted by toPixels. The defaults before
            // conversion are 10 left and right, 25 top and 20 bottom.
            int leftPadding = provider.toPixels(provider.getIntSetting("nv_prppMainLeftPadding", 10));
            int rightPadding = provider.toPixels(provider.getIntSetting("nv_prppMainRightPadding", 10));
            int topPadding = provider.toPixels(provider.getIntSetting("nv_prppMainTopPadding", 25));
            int bottomPadding = provider.toPixels(provider.getIntSetting("nv_prppMainBottomPadding", 20));

            linearLayout.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);

            // The root gets a rounded background instead of a flat colour, so the card's corners
            // follow cornerRadius.
            GradientDrawable backGroundDraw = new GradientDrawable();
            backGroundDraw.setCornerRadius(this.cornerRadius);
            backGroundDraw.setColor(Color.parseColor(this.backgroundColor));
            linearLayout.setBackground(backGroundDraw);

            // The title has no margins of its own. Its spacing comes from the root's top padding
            // and the description's top margin.
            TextView layoutTitle = new TextView(this.activity);

            LinearLayout.LayoutParams parameters7 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutTitle.setLayoutParams(parameters7);
            layoutTitle.setText(this.title);
            layoutTitle.setTypeface(typeface, provider.getStyle("nv_prppTitleTextStyle", Typeface.BOLD));
            layoutTitle.setTextColor(Color.parseColor(this.titleColor));
            layoutTitle.setGravity(Gravity.CENTER);
            layoutTitle.setTextSize(provider.getIntValue("nv_prppTitleTextSize", 18));

            TextView layoutDescription = new TextView(this.activity);
            LinearLayout.LayoutParams parameters8 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both margins default to 20 before conversion. They set the gap between the title and
            // the first button.
            int descriptionTopMargin = provider.toPixels(provider.getIntValue("nv_prppDescTopMargin", 20));
            int descriptionBottomMargin = provider.toPixels(provider.getIntValue("nv_prppDescBottomMargin", 20));
            parameters8.topMargin = descriptionTopMargin;
            parameters8.bottomMargin = descriptionBottomMargin;
            layoutDescription.setLayoutParams(parameters8);
            layoutDescription.setText(this.description);
            layoutDescription.setTypeface(typeface, provider.getStyle("nv_prppDescTextStyle", Typeface.NORMAL));
            layoutDescription.setGravity(Gravity.CENTER);
            layoutDescription.setTextColor(Color.parseColor(this.descriptionColor));
            layoutDescription.setTextSize(provider.getIntValue("nv_prppDescTextSize", 15));
            // Adds 1 pixel of extra space between lines and keeps the multiplier at 1.
            layoutDescription.setLineSpacing(1.0F, 1.0F);


            // The first button reuses the card's cornerRadius rather than secondCornerRadius. Its
            // border width is read with getIntValue (default 1).
            GradientDrawable backGroundDrawOne = new GradientDrawable();
            backGroundDrawOne.setCornerRadius(cornerRadius);
            backGroundDrawOne.setStroke(provider.getIntValue("nv_prppBtnOneBorderWidth", 1), Color.parseColor(this.buttonOneBorderColor));
            backGroundDrawOne.setColor(Color.parseColor(this.buttonOneColor));

            // Plain TextViews act as buttons and receive clicks through the listener set below.
            // The default size is 220x40 before conversion, and with no top margin the first one
            // sits directly under the description's bottom margin.
            TextView buttonOne = new TextView(this.activity);
            int buttonOneWidth = provider.toPixels(provider.getIntValue("nv_prppBtnOneWidth", 220));
            int buttonOneHeight = provider.toPixels(provider.getIntValue("nv_prppBtnOneHeight", 40));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(buttonOneWidth, buttonOneHeight);
            buttonOne.setLayoutParams(params1);
            buttonOne.setText(this.buttonOneText);
            buttonOne.setTextSize(provider.getIntValue("nv_prppBtnOneTextSize", 14));
            buttonOne.setGravity(Gravity.CENTER);
            buttonOne.setTextColor(Color.parseColor(this.buttonOneTextColor));
            buttonOne.setBackground(backGroundDrawOne);
            buttonOne.setTypeface(typeface, provider.getStyle("nv_prppBtnOneTextStyle", Typeface.NORMAL));
            // A click passes true to NVPushPermissionActivity.textureTracker when it is set.
            buttonOne.setOnClickListener(AllowButtonListener.instance);


            TextView buttonTwo = new TextView(this.activity);
            int buttonTwoWidth = provider.toPixels(provider.getIntValue("nv_prppBtnTwoWidth", 220));
            int buttonTwoHeight = provider.toPixels(provider.getIntValue("nv_prppBtnTwoHeight", 40));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonTwoWidth, buttonTwoHeight);
            // This is the only spacing between the two buttons, with a default of 10 before
            // conversion.
            int buttonTwoTopMargin = provider.toPixels(provider.getIntValue("nv_prppBtnTwoTopMargin", 10));
            params2.topMargin = buttonTwoTopMargin;
            buttonTwo.setLayoutParams(params2);
            buttonTwo.setText(this.buttonTwoText);
            buttonTwo.setTextSize(provider.getIntValue("nv_prppBtnTwoTextSize", 14));
            buttonTwo.setGravity(Gravity.CENTER);
            buttonTwo.setTypeface(typeface, provider.getStyle("nv_prppBtnTwoTextStyle", Typeface.NORMAL));
            buttonTwo.setTextColor(Color.parseColor(this.buttonTwoTextColor));

            GradientDrawable backGroundDrawTwo = new GradientDrawable();
            backGroundDrawTwo.setCornerRadius(this.secondCornerRadius);
            // The second button's border width comes from its own key, with a default of 0.
            backGroundDrawTwo.setStroke(provider.getIntSetting("nv_prppBtnTwoBorderWidthTemp1", 0), Color.parseColor(this.buttonTwoBorderColor));
            backGroundDrawTwo.setColor(Color.parseColor(this.buttonTwoColor));

            buttonTwo.setBackground(backGroundDrawTwo);
            // A click passes false to the same static requester.
            buttonTwo.setOnClickListener(DenyButtonListener.instance);


            // The order of these calls is the on-screen order, top to bottom.
            linearLayout.addView(layoutTitle);
            linearLayout.addView(layoutDescription);
            linearLayout.addView(buttonOne);
            linearLayout.addView(buttonTwo);

        }
        catch (Exception error)
        {
            // Error path: logs the failure, then sends a JSON object with status "error" and the
            // exception text to the popup info listener, if one is registered. A failure while
            // delivering that JSON is only logged.
            Logger.d(Logger.LogLevel.ERROR, "NV-DT", "Error1 = " + error, 1);
            String message = "Something went wrong with error -----> " + error;
            try {
                if (SessionStore.popupInfoListener != null) {
                    JSONObject json = new JSONObject();
                    json.put("status", "error");
                    json.put("message", message);
                    SessionStore.popupInfoListener.getPopupInfo(json);
                }
            }catch (Exception e){
                ErrorLogger.log("Error3 = ", e, Logger.LogLevel.ERROR, "NV-CC", 1);
            }

        }
        return linearLayout;
    }
}
