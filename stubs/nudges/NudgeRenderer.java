/*
 * Stand-in for the picture-in-picture "nudges" renderer that in-app template 9 hands its campaign
 * to; that module is not part of this repository. It draws nothing: once attached to an activity
 * it reports vertical PiP, and it keeps what render and startPip are handed.
 */
package nudges;

import android.app.Activity;

import app.inapp.InAppManager;
import app.inapp.NotificationData;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class NudgeRenderer {
    static final NudgeRenderer instance = new NudgeRenderer();
    Activity activity;
    /** render's arguments, in order. */
    public List<Object> rendered;
    /** The nudge and listener startPip was handed. */
    public List<Object> pip;

    public static NudgeRenderer getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public boolean isVerticalPip() {
        return activity != null;
    }

    public void render(String nudgeId, String backgroundColor, String title, String message, String mediaUrl, String textColor, String templateType, String position, String buttonText, InAppManager listener, String buttonLink, String closeDelay, String imageUrl, String layoutType, String showClose, String redirectUrl, JSONObject extra, JSONObject campaignData) {
        rendered = Arrays.asList(nudgeId, backgroundColor, title, message, mediaUrl, textColor, templateType, position, buttonText, listener, buttonLink, closeDelay, imageUrl, layoutType, showClose, redirectUrl, extra, campaignData);
    }

    public void startPip(NotificationData nudge, InAppManager listener) {
        pip = Arrays.asList(nudge, listener);
    }
}
