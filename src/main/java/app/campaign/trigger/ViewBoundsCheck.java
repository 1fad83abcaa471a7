/*
 * Checks, before ActionDisplayManager.showAction runs, that a step's anchor rectangle resolved and
 * is on screen. A null result presents nothing; an off-screen anchor ends the flow and then
 * presents nothing. Otherwise the step, activity, result callback, presenter and media helpers are
 * passed to showAction.
 */
package app.campaign.trigger;

import app.data.ActionResult;
import app.data.FlowStep;
import app.mediapreview.ActionCallback;
import app.mediapreview.MediaPlayback;
import app.mediapreview.VibrationHelper;
import app.mediapreview.ViewUtils;

import android.app.Activity;
import android.graphics.RectF;

/**
 * Verifies that the anchor view is still visible and within {@link FlowStep#boundaries}, then
 * forwards to {@link ActionDisplayManager#showAction}.
 */
public final class ViewBoundsCheck implements ActionCallback {
  public final ActionDisplayManager.Presenter presenter;
  public final FlowStep step;
  public final Activity activity;
  public final MediaPlayback audioPlayer;
  /**
   * Holds the constructor's actionListener argument and is used only to end the flow;
   * actionListener holds actionListener2.
   */
  public final ActionDisplayManager.ActionListener flowListener;
  public final VibrationHelper vibrationHelper;
  public final ActionDisplayManager.ResultCallback actionListener;

  public ViewBoundsCheck(
      ActionDisplayManager.Presenter presenter,
      MediaPlayback audioPlayer,
      VibrationHelper vibrationhelper,
      FlowStep campaign,
      Activity activity,
      ActionDisplayManager.ActionListener actionListener,
      ActionDisplayManager.ResultCallback actionListener2) {
    this.presenter = presenter;
    this.audioPlayer = audioPlayer;
    this.vibrationHelper = vibrationhelper;
    this.step = campaign;
    this.activity = activity;
    this.flowListener = actionListener;
    this.actionListener = actionListener2;
  }

  @Override
  public final void onActionResult(ActionResult result) {
    if (result == null) {
      presenter.presentAction(null, audioPlayer, vibrationHelper);
      return;
    }
    final RectF actionBounds = result.resolveRect(step.layout.width, step.layout.height);
    result.resolveRect(step.layout.width, step.layout.height);
    // Visibility is tested against the step's marginFilter, so an anchor inside the filtered
    // screen margins counts as not visible.
    boolean isVisible = ViewUtils.isRectVisible(activity, actionBounds, step.marginFilter);
    if (!isVisible) {
      if (flowListener != null) {
        flowListener.finishFlow();
      }
      presenter.presentAction(null, audioPlayer, vibrationHelper);
      return;
    }
    // The result callback, not flowListener, is what showAction receives.
    ActionDisplayManager.showAction(step, activity, actionListener, presenter, audioPlayer, vibrationHelper);
  }
}
