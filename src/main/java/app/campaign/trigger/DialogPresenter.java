/*
 * Presents a built DialogController for one step. It first closes any progress dialog, then stores
 * the controller as the shared current one. It shows the controller on the main thread with the
 * step's sound and vibration, and arms an auto-dismiss timer. ActionDisplayManager.showAction
 * passes its controllers here through the Presenter interface.
 */
package app.campaign.trigger;

import app.data.FlowStep;

import app.engine.DelayedRunnableTask;

import app.mediapreview.MediaPlayback;
import app.mediapreview.VibrationHelper;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.widget.d_2;
import androidx.preference.TaskExecutor;

import java.io.IOException;

public final class DialogPresenter implements ActionDisplayManager.Presenter {
    public final ActionDisplayManager.ActionListener listener;
    public final FlowStep action;

    @Override
    public final void presentAction(final ActionDisplayManager.DialogController dismissCallback,
                                     final MediaPlayback mediaPlayer,
                                     final VibrationHelper vibrationHelper) {
        ActionDisplayManager mgr = ActionDisplayManager.getInstance();
        try {
            if (mgr.progressDialog != null) {
                mgr.progressDialog.dismiss();
            }
            mgr.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null controller, meaning nothing was built, or the opted-out state only clears
        // isSilent and returns; the progress dialog is already closed by then.
        if (dismissCallback == null || CoreManager.getInstance().isOptedOut) {
            CoreManager.getInstance().isSilent = false;
            return;
        }
        // The posted runnable reads the controller from the shared instance when it runs, so a
        // newer presentAction before then makes it show that newer controller.
        ActionDisplayManager.getInstance().callback = dismissCallback;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionDisplayManager.getInstance().callback.show();
                        // Sound and vibration run only when a listener is set. Playback starts at
                        // most once per MediaPlayback, guarded by isPlaying, and prepare runs
                        // synchronously on the main thread.
                        if (listener != null) {
                            listener.onShown(action.stepId);
                            if (mediaPlayer.sourceUrl != null && !mediaPlayer.sourceUrl.isEmpty() && !mediaPlayer.isPlaying) {
                                try {
                                    mediaPlayer.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.player.setDataSource(mediaPlayer.sourceUrl);
                                    mediaPlayer.player.prepare();
                                    mediaPlayer.player.start();
                                    mediaPlayer.isPlaying = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            vibrationHelper.vibrate();
                        }
                } catch (Exception e) {
                    // A failure in show, onShown or vibrate clears isSilent and forgets the
                    // controller.
                    e.printStackTrace();
                    CoreManager.getInstance().isSilent = false;
                    ActionDisplayManager.getInstance().callback = null;
                }
            }
        });
        // The timer is armed only for a positive dismissAfter, and it is armed at once, before the
        // posted show runs.
        if (action.dismissAfter > 0) {
            // dismissAfter is the task's delay; the task is kept on the shared instance and handed
            // to TaskExecutor.
            ActionDisplayManager.getInstance().pendingTimer = new DelayedRunnableTask(new d_2(action, 9), action.dismissAfter);
            TaskExecutor.execute(ActionDisplayManager.getInstance().pendingTimer);
        }
    }

    public DialogPresenter(final ActionDisplayManager.ActionListener listener, final FlowStep action) {
        this.listener = listener;
        this.action = action;
    }
}
