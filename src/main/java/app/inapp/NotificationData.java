/*
 * A plain data holder for one parsed in-app campaign. Every field is public and filled by the
 * parser, and nothing here checks or defaults any value.
 */
package app.inapp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One in-app campaign as InAppManager parses it from the cached settings reply
 * (nv_notifications_&lt;bid&gt;.txt): its content, template, targeting rules, colours and its two
 * call-to-action buttons.
 */
public class NotificationData {
    /** The HTML, image URL or text the template shows. */
    public String description;
    /**
     * Identifies the campaign in show counts and events.
     */
    public String notificationId;
    /** "1" alert, "2" dialog, "3" HTML overlay, "101" survey, "7" image overlay, "4"/"102"/"8" loaded banner, "5"/"6" bars, "9" PiP. */
    public String template;
    /**
     * Integer display and targeting settings from the campaign, each kept as parsed.
     */
    public int timeDelayPage, noOfTimesPerUser, noOfTimesPerAL, appLaunches, scroll, pos, customRuleGC, hideTokens;
    /** Layout of the CTA row, 1 to 17. */
    public int ctaTemplate;
    public int width, height;
    public String pageUrlCond;
    /** Dialog background, CTA background, CTA text and close-cross colours. */
    public String bgColor, ctaBgColor, ctaColor, fontColor;
    /**
     * The fields without a suffix describe the first call-to-action button, and the "Two" fields
     * describe the second: target, label and URL.
     */
    public String actionTarget, actionText, actionUrl, actionTargetTwo, actionTextTwo, actionUrlTwo;
    /**
     * Per-button parameters and extras, kept as raw JSON for the click handler.
     */
    public JSONArray actionParams, actionParamsTwo;
    public JSONObject actionExtra, actionExtraTwo;
    /**
     * Targeting rules kept as raw JSON arrays, so matching code reads them directly.
     */
    public JSONArray customRule, appVersionRanges, osVersionRanges;
    public JSONObject dynamicTokens;
    /** Entrance animation "0" to "14". */
    public String animation;
    /** Seconds before the close button shows; "0": none. */
    public String closeButton;
    /** Show rules after a click and after a close: "501" etc. */
    public String repeatClick, repeatClose;
    /** The rate button's links of an HTML overlay; no campaign field carries them. */
    public String extraLink, fallbackLink;
    /** The picture-in-picture nudge (template 9): the campaign's id, fields under these names, the campaign. */
    public String nudgeId, title, message, mediaUrl, templateType, position, buttonText, buttonLink, closeDelay, imageUrl, layoutType, showClose, redirectUrl;
    /**
     * The full campaign JSON, kept alongside the parsed fields.
     */
    public JSONObject campaignData;
}
