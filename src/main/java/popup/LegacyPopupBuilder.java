/*
 * Builds a full-screen vertical push-permission prompt as a plain LinearLayout holding a title, a
 * description and two full-width buttons. Their texts, colours and corner radii come from an
 * NVPopupDesign in the intent, or from fixed defaults. buildPopupLayout drives the whole process:
 * it loads the design into the fields, reads the display size, and derives every padding, gap and
 * the button height as a fraction of that size. It then creates and styles the four children. The
 * first button reports true and the second false through the shared static requester in
 * NVPushPermissionActivity. Failures are logged and sent as a JSON error to
 * SessionStore.popupInfoListener, and a layout is still returned.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.permission.NVPopupDesign;

import session.SessionStore;

import org.json.JSONObject;

public final class LegacyPopupBuilder {

    /**
     * Context for every view and the source of the window metrics. It is fixed at construction.
     */
    Activity activity;
    /**
     * Set by computeSpacing to 6.5% of the screen height. It serves both as each button's height
     * and as the first button's top margin.
     */
    private int buttonHeight;
    int sidePadding;
    /**
     * Corner radii of the first and second button backgrounds. A negative design value becomes 25,
     * while zero is kept and gives square corners.
     */
    private int cornerRadius;
    private int secondCornerRadius;
    /**
     * Starting values only: buildPopupLayout overwrites both with the real display size before
     * computeSpacing reads them.
     */
    private int screenWidth = 750;
    private int screenHeight = 1000;
    private int smallGap;
    private int mediumGap;
    private int topPadding;
    /**
     * Texts and colour strings from the design. Each colour must be parseable by Color.parseColor,
     * or the whole build falls into the error path.
     */
    private String title;
    private String description;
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

    public LegacyPopupBuilder(Activity activity){
        this.activity = activity;
    }

    /**
     * Copies the design's fields into this builder and picks the default for each null text or
     * colour and each negative radius. Any exception is logged and swallowed. Fields not yet
     * reached stay null, so the build then fails at the first Color.parseColor; a null intent, for
     * example, fails at the very first call.
     */
    private void applyIntentData(Intent intent){
        try
        {
            NVPopupDesign data = intent.getParcelableExtra("nv_custom_push_permission_popup_data");
            if(data == null) data = new NVPopupDesign(); // no design given: each field falls back to its default below
            if(data != null)
            {

                // Example: j = -1 gives 25, j = 0 gives 0, and j = 40 gives 40.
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
                Logger.d(Logger.LogLevel.INFO, "NV-DO", "No Data passed by the user." +
                        " So, default values will be used.", 1);
            }
        }
        catch (Exception error)
        {
            ErrorLogger.log("Error2 = ", error, Logger.LogLevel.ERROR, "NV-DO", 1);
        }
    }

    // Paddings, gaps and the button height are fractions of the screen size.
    private void computeSpacing(){
        try
        {
            // Example on a 1080x2000 display: side padding 64 (64.8 truncated), small gap 40,
            // medium gap 80, top padding 100, button height 130. Called earlier, this would
            // compute from 750x1000 instead.
            this.sidePadding = (int) (screenWidth * 0.06);
            this.smallGap = (int) (screenHeight * 0.02);
            this.mediumGap = (int) (screenHeight * 0.04);
            this.topPadding = (int) (screenHeight * 0.05);
            this.buttonHeight = (int) (screenHeight * 0.065);
        }
        catch (Exception error)
        {
            ErrorLogger.log("Error3 = ", error, Logger.LogLevel.ERROR, "NV-DO", 1);
        }
    }

    /**
     * Returns the same root layout on every path. Children are added only at the end of the try
     * block, so after any failure the returned layout has no children, though any padding and
     * background set before the failure remain.
     */
    public final LinearLayout buildPopupLayout(Intent intent)
    {
        // Supplies the typeface plus the text sizes, styles and border widths looked up by the
        // nv_prpp* keys, each with the default shown beside it.
        AppIconProvider provider = new AppIconProvider(this.activity);
        Typeface typeface = provider.getTypeface();

        LinearLayout linearLayout = new LinearLayout(this.activity);
        try
        {
            // Must run first, because every colour and text below reads the fields it fills.
            applyIntentData(intent);

            // The pixel size of the default display replaces the 750x1000 starting values before
            // any spacing is derived.
            DisplayMetrics outMetrics = new DisplayMetrics();
            Activity activity = this.activity;
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
            this.screenWidth = outMetrics.widthPixels;
            DisplayMetrics outMetrics2 = new DisplayMetrics();
            Activity activity2 = this.activity;
            WindowManager windowManager2 = activity2.getWindowManager();
            Display display2 = windowManager2.getDefaultDisplay();
            display2.getMetrics(outMetrics2);
            this.screenHeight = outMetrics2.heightPixels;

            computeSpacing();

            // The root is sized to the full display in pixels and centres its children.
            LinearLayout.LayoutParams parameters0 = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            linearLayout.setLayoutParams(parameters0);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // The bottom padding is the medium gap rather than the top padding. On a 2000 px
            // screen that leaves 100 px above the content and 80 px below.
            linearLayout.setPadding(this.sidePadding, this.topPadding, this.sidePadding, this.mediumGap);
            // Throws IllegalArgumentException on a malformed colour string, which jumps straight
            // to the catch block.
            linearLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));


            TextView layoutTitle = new TextView(this.activity);
            LinearLayout.LayoutParams parameters7 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parameters7.topMargin = this.smallGap;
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
            parameters8.topMargin = this.smallGap;
            parameters8.bottomMargin = this.mediumGap;
            layoutDescription.setLayoutParams(parameters8);
            layoutDescription.setText(this.description);
            layoutDescription.setTypeface(typeface, provider.getStyle("nv_prppDescTextStyle", Typeface.NORMAL));
            layoutDescription.setGravity(Gravity.CENTER);
            layoutDescription.setTextColor(Color.parseColor(this.descriptionColor));
            layoutDescription.setTextSize(provider.getIntValue("nv_prppDescTextSize", 15));


            // Background of the first button: rounded by cornerRadius and outlined in the first
            // border colour, with the width from nv_prppBtnOneBorderWidth (default 1).
            GradientDrawable backGroundDraw = new GradientDrawable();
            backGroundDraw.setCornerRadius(this.cornerRadius);
            backGroundDraw.setStroke(provider.getIntSetting("nv_prppBtnOneBorderWidth", 1), Color.parseColor(this.buttonOneBorderColor));
            backGroundDraw.setColor(Color.parseColor(this.buttonOneColor));

            Button buttonOne = new Button(this.activity);
            LinearLayout.LayoutParams parameters9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.buttonHeight);
            // The top margin equals the button height, for example 130 px on a 2000 px tall
            // screen. This is what separates the buttons from the description.
            parameters9.topMargin = this.buttonHeight;
            buttonOne.setLayoutParams(parameters9);
            buttonOne.setText(this.buttonOneText);
            buttonOne.setTextSize(provider.getIntValue("nv_prppBtnOneTextSize", 18));
            buttonOne.setGravity(Gravity.CENTER);
            buttonOne.setTextColor(Color.parseColor(this.buttonOneTextColor));
            buttonOne.setBackground(backGroundDraw);
            buttonOne.setTypeface(typeface, provider.getStyle("nv_prppBtnOneTextStyle", Typeface.NORMAL));
            // A click passes true to NVPushPermissionActivity.textureTracker when it is set.
            buttonOne.setOnClickListener(AllowClickListener.instance);


            Button buttonTwo = new Button(this.activity);
            LinearLayout.LayoutParams parameters10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.buttonHeight);
            parameters10.topMargin = this.smallGap;
            parameters10.bottomMargin = this.smallGap;
            buttonTwo.setLayoutParams(parameters10);
            buttonTwo.setText(this.buttonTwoText);
            buttonTwo.setTextSize(provider.getIntValue("nv_prppBtnTwoTextSize", 18));
            buttonTwo.setGravity(Gravity.CENTER);
            buttonTwo.setTypeface(typeface, provider.getStyle("nv_prppBtnTwoTextStyle", Typeface.NORMAL));
            buttonTwo.setTextColor(Color.parseColor(this.buttonTwoTextColor));

            GradientDrawable backGroundDrawOne = new GradientDrawable();
            backGroundDrawOne.setCornerRadius(this.secondCornerRadius);
            // The second button's border width comes from its own key, whose default of 2 is wider
            // than the first button's default of 1.
            backGroundDrawOne.setStroke(provider.getIntSetting("nv_prppBtnTwoBorderWidthTemp0", 2), Color.parseColor(this.buttonTwoBorderColor));
            backGroundDrawOne.setColor(Color.parseColor(this.buttonTwoColor));

            buttonTwo.setBackground(backGroundDrawOne);
            // A click passes false to the same static requester.
            buttonTwo.setOnClickListener(DenyClickListener.instance);



            // The order of these calls is the on-screen order, top to bottom.
            linearLayout.addView(layoutTitle);
            linearLayout.addView(layoutDescription);
            linearLayout.addView(buttonOne);
            linearLayout.addView(buttonTwo);

        }
        catch (Exception error)
        {
            // Error path: logs the failure, then sends a JSON object with status "error" and the
            // exception text to the popup info listener, if one is registered.
            Logger.d(Logger.LogLevel.ERROR, "NV-DO", "Error1 = " + error, 1);
            String message = "Something went wrong with error -----> " + error;
            try {
                if (SessionStore.popupInfoListener != null) {
                    JSONObject json = new JSONObject();
                    json.put("status", "error");
                    json.put("message", message);
                    SessionStore.popupInfoListener.getPopupInfo(json);
                }
            }catch (Exception e){
                // A failure while building or delivering that JSON is only logged; the layout is
                // still returned.
                ErrorLogger.log("Error3 = ", e, Logger.LogLevel.ERROR, "NV-CC", 1);
            }

        }
        return linearLayout;
    }
}
