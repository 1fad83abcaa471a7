/*
 * Stand-in for the picture-in-picture "nudges" renderer that in-app template 9 hands its campaign
 * to; that module is not part of this repository. It reports no vertical PiP support, so the
 * project's code shows nothing for template 9.
 */
package nudges;

import android.app.Activity;

import app.inapp.InAppManager;
import app.inapp.NotificationData;

import org.json.JSONObject;

public final class NudgeRenderer {
    static final NudgeRenderer instance = new NudgeRenderer();
    Activity activity;

    public static NudgeRenderer getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public boolean isVerticalPip() {
        return false;
    }

    public void render(String nudgeId, String backgroundColor, String title, String message, String mediaUrl, String textColor, String templateType, String position, String buttonText, InAppManager listener, String buttonLink, String closeDelay, String imageUrl, String layoutType, String showClose, String redirectUrl, JSONObject extra, JSONObject campaignData) {
    }

    public void startPip(NotificationData nudge, InAppManager listener) {
    }
}
