/*
 * Parses one flow step from JSON into public fields, with a default for each field, and marks it
 * valid only when every required key parses and its layout is valid. FlowManager keeps only valid
 * steps. It reads triggerEvents, clientElementId and clientElementSelector to decide when and
 * where to show a step, and checks stepType against STEP_TYPES to choose how an anchored step is
 * drawn. Both constructors set the same defaults; the no-argument one leaves valid false.
 */
package app.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fonts.ViewFinder;

public final class FlowStep {
    /**
     * presentStep draws steps of these types as an overlay on their anchor element; other anchored
     * types wait for ViewBoundsCheck to see the anchor.
     */
    public static final List<String> STEP_TYPES = Arrays.asList("TOOLTIP", "COACHMARK", "BADGE", "SPOTLIGHT", "BANNER");

    /**
     * Becomes true only when the JSON constructor reaches its end; FlowManager.loadSteps drops
     * steps where it is false.
     */
    public Boolean              valid;
    public String               stepId;
    public String               stepType;
    /**
     * Holds the event or screen names that start the step; FlowManager compares them with the
     * events passed in and with CoreManager's current screen.
     */
    public ArrayList            triggerEvents;
    /**
     * Stays empty when the step has no element anchor; a selector can anchor the step instead.
     */
    public String               clientElementId;
    public String               clientFragmentId;
    /**
     * Sets the wait before presentStep runs; FlowManager.showStep passes it to
     * DelayedRunnableTask.
     */
    public Integer              delay;
    public Integer              dismissAfter;
    public Boolean              showBackdrop;
    public String               backdropColor;
    public Boolean              showCloseButton;
    public String               closeButtonColor;
    public Integer              closeButtonSize;
    public Integer              closeButtonPadding;
    public String               position;
    public String               transitionIn;
    public String               transitionOut;
    public Integer              arrowWidth;
    public Integer              arrowHeight;
    public MediaInfo            layout;
    public Boolean              showAnimation;
    public Integer              spotlightRadius;
    public Integer              spotlightPadding;
    public String               audioUrl;
    public Boolean              audioRepeat;
    public HapticSettings       hapticSettings;
    public Boolean              enabled;
    public List<String>         tags;
    public HashMap              extras;
    public String               userRewardId;
    public Boolean              claimsPageStep;
    public JSONArray            marginFilter;
    public Boolean              shouldDisableHighlightedButton;
    public Boolean              sticky;
    /**
     * Stays null unless the JSON carries a non-null selector object.
     */
    public ElementSelector      clientElementSelector;
    public ActionInfo           dismissAction;
    public Boolean              testMode;
    public Boolean              streamed;
    public Boolean              showTick;
    public String               tickColor;
    public Integer              tickSize;
    public Integer              tickPadding;
    public String               clickPosition;
    /**
     * Maps each attribute name to its raw value as read with optString.
     */
    public HashMap<String, String> userProperties;
    /** The user attributes the step shows (its userProperties keys): a change to one re-renders a widget step. */
    public List<String>         storyItems = new ArrayList<>();

    public FlowStep() {
        valid             = false;
        stepId            = "";
        stepType          = "";
        triggerEvents     = new ArrayList();
        clientElementId   = "";
        clientFragmentId  = "";
        delay             = 0;
        dismissAfter      = 0;
        showBackdrop      = false;
        backdropColor     = "#000000";
        showCloseButton   = false;
        closeButtonColor  = "#000000";
        closeButtonSize   = 0;
        closeButtonPadding = 8;
        spotlightRadius   = 3;
        spotlightPadding  = 0;
        position          = "TOP";
        userRewardId      = null;
        transitionIn      = "";
        transitionOut     = "";
        arrowWidth        = 0;
        arrowHeight       = 0;
        layout            = new MediaInfo();
        showAnimation     = false;
        audioUrl          = "";
        audioRepeat       = false;
        hapticSettings    = new HapticSettings();
        enabled           = true;
        tags              = new ArrayList();
        extras            = new HashMap();
        claimsPageStep    = false;
        dismissAction     = new ActionInfo();
        shouldDisableHighlightedButton = false;
        sticky           = false;
        testMode          = false;
        streamed          = false;
        showTick          = false;
        tickColor         = "";
        tickSize          = 0;
        tickPadding       = 0;
        clickPosition     = "";
        userProperties    = new HashMap<>();
    }

    /**
     * Defaults are set first, so an absent optional key, or a field not reached after a failure,
     * keeps its default.
     */
    public FlowStep(JSONObject step) {
        valid             = false;
        stepId            = "";
        stepType          = "";
        triggerEvents     = new ArrayList();
        clientElementId   = "";
        clientFragmentId  = "";
        delay             = 0;
        dismissAfter      = 0;
        showBackdrop      = false;
        backdropColor     = "#000000";
        showCloseButton   = false;
        closeButtonColor  = "#000000";
        closeButtonSize   = 0;
        closeButtonPadding = 8;
        spotlightRadius   = 3;
        spotlightPadding  = 0;
        position          = "TOP";
        userRewardId      = null;
        transitionIn      = "";
        transitionOut     = "";
        arrowWidth        = 0;
        arrowHeight       = 0;
        layout            = new MediaInfo();
        showAnimation     = false;
        audioUrl          = "";
        audioRepeat       = false;
        hapticSettings    = new HapticSettings();
        enabled           = true;
        tags              = new ArrayList();
        extras            = new HashMap();
        claimsPageStep    = false;
        dismissAction     = new ActionInfo();
        shouldDisableHighlightedButton = false;
        sticky           = false;
        testMode          = false;
        streamed          = false;
        showTick          = false;
        tickColor         = "";
        tickSize          = 0;
        tickPadding       = 0;
        clickPosition     = "";
        userProperties    = new HashMap<>();

        // Keys read with getString, getInt, getBoolean or getJSONArray are required: a missing or
        // mistyped one throws and leaves valid false, while fields already read keep their parsed
        // values.
        try {
            stepId            = step.getString("stepId");
            stepType          = step.getString("stepType");
            triggerEvents     = (ArrayList)ViewFinder.toStringList(step.getJSONArray("triggerEvents"));
            clientElementId   = step.getString("clientElementId");
            // The text null counts as no element anchor.
            if (clientElementId.equals("null")) {
                clientElementId = "";
            }

            if (step.has("clientFragmentId")) {
                clientFragmentId  = step.getString("clientFragmentId");
            }

            // An absent userRewardId stays null rather than empty.
            userRewardId      = step.optString("userRewardId", null);
            delay             = step.getInt("delay");
            dismissAfter      = step.getInt("dismissAfter");
            showBackdrop      = step.getBoolean("showBackdrop");
            backdropColor     = step.getString("backdropColor");
            showCloseButton   = step.getBoolean("showCloseButton");
            closeButtonColor  = step.getString("closeButtonColor");
            closeButtonSize   = step.optInt("closeButtonSize", 0);
            // closeButtonPadding keeps its default of 8 when the key is absent.
            if (step.has("closeButtonPadding")) {
                closeButtonPadding = step.getInt("closeButtonPadding");
            }

            position          = step.getString("position");
            transitionIn      = step.getString("transitionIn");
            transitionOut     = step.getString("transitionOut");
            arrowHeight       = step.getInt("arrowHeight");
            arrowWidth        = step.getInt("arrowWidth");
            showAnimation     = step.getBoolean("showAnimation");
            if (step.has("shouldDisableHighlightedButton")) {
                shouldDisableHighlightedButton = step.getBoolean("shouldDisableHighlightedButton");
            }
            if (step.has("spotlightRadius")) {
                spotlightRadius = step.getInt("spotlightRadius");
            }
            if (step.has("spotlightPadding")) {
                spotlightPadding = step.getInt("spotlightPadding");
            }

            // An invalid layout stops parsing with valid false, so the optional fields after it
            // keep their defaults.
            layout            = new MediaInfo(step.getJSONObject("layout"));
            if (!(layout.valid)) {
                valid         = false;
                return;
            }

            if (step.has("marginFilter")) {
                marginFilter = step.getJSONArray("marginFilter");
            }

            if (step.has("audioUrl")) {
                audioUrl      = step.getString("audioUrl");
            }

            if (step.has("audioRepeat")) {
                audioRepeat   = step.getBoolean("audioRepeat");
            }

            // Read but not kept; a malformed value still invalidates the step.
            if (step.has("ttl")) {
                step.getLong("ttl");
            }

            claimsPageStep    = step.optBoolean("isClaimsPageStep", false);

            // hapticSettings is replaced only when the value is a JSON object; otherwise the
            // disabled default stays.
            if (step.has("hapticSettings") && step.optJSONObject("hapticSettings") != null) {
                hapticSettings = new HapticSettings(step.getJSONObject("hapticSettings"));
            }

            if (step.has("clientElementSelector") && (!step.isNull("clientElementSelector"))) {
                clientElementSelector = new ElementSelector(step.getJSONObject("clientElementSelector"));
            }

            sticky            = step.optBoolean("isSticky", false);
            showTick          = step.optBoolean("showTick", false);
            tickColor         = step.optString("tickColor", "");
            tickSize          = step.optInt("tickSize", 0);
            tickPadding       = step.optInt("tickPadding", 0);
            clickPosition     = step.optString("clickPosition", "");
            JSONObject properties = step.optJSONObject("userProperties");
            // The iterator is null when userProperties is absent or not an object, so the loop
            // does not run.
            for (java.util.Iterator<String> keys = properties == null ? null : properties.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                userProperties.put(key, properties.optString(key));
            }
            // Fills storyItems with the same keys as userProperties.
            storyItems.addAll(userProperties.keySet());
            // A malformed dismissAction keeps the default ActionInfo and does not invalidate the
            // step.
            if (step.has("dismissAction")) {
                try {
                    dismissAction = new ActionInfo(step.getJSONObject("dismissAction"));
                } catch (JSONException e) {
                }
            }
            valid             = true;
        } catch (JSONException e) {
            valid             = false;
            e.printStackTrace();
        }
    }

    /** A story step's welcome video, and whether it still has to be downloaded. */
    public String videoUrl = "";
    public Boolean needsVideoDownload = Boolean.FALSE;
}
