/*
 * Mute button handler: when a tracker callback is set it reports a MUTE action for the card's
 * step, then mutes the player and shows the unmute button in place of mute. The mute button
 * becomes INVISIBLE (4), which keeps its space, unlike the GONE (8) used elsewhere.
 */
package app.mediapreview;

import android.view.View;

import app.campaign.trigger.ActionDisplayManager;

public final class MuteClickListener implements View.OnClickListener {
    public final VideoCardView controller;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionDisplayManager.ResultCallback resultCallback = this.controller.tracker;
        if (resultCallback != null) {
            resultCallback.onResult(this.controller.mode.stepId, "MUTE", "MUTE", null, "ANDROID", false, false);
        }
        this.controller.videoView.mute();
        this.controller.muteButton.setVisibility(4);
        this.controller.unmuteButton.setVisibility(0);
    }

    public MuteClickListener(VideoCardView videoCardView) {
        this.controller = videoCardView;
    }
}
