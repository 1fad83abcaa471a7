/*
 * Runnable that dispatches on an integer kind set at construction and casts the stored target to
 * what that case needs. The cases forward to static hooks, start a background profile write, reset
 * a stored badge counter, or answer a channel call with an empty map. Others measure a view's
 * screen bounds, run a callback or unmute a player. Kinds outside 0 to 8 fall to the default case
 * and unmute.
 */
package androidx.activity;

import notifications.BadgeHelper;

import app.fonts.StoryLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

import androidx.lifecycle.ProcessLifecycleDispatch;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.belrabex.hypersnapsdk.activities.HVFaceActivity;

import com.airbnb.lottie.j_2;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

import io.flutter.plugin.common.MethodChannel;

import config.AppConstants;

import app.mediapreview.VideoPlayerView;

import overlay.OverlayView;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class r_2 implements Runnable {
    public final int j;
    public final Object k;

    public r_2(Object target, int kind) {
        j = kind;
        k = target;
    }

    @Override
    public final void run() {
        switch (j) {
            case 0:
                s_2.a((s_2) k);
                return;
            case 1:
                ProcessLifecycleDispatch.a((ProcessLifecycleOwner) k);
                return;
            case 2:
                Context context = (Context) k;
                // Core size 0, max 1 and an unbounded queue give one worker thread that exits once
                // idle. On that thread, t_2 kind 2 writes the profile for this context, away from
                // the caller's thread.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new t_2(context, 2));
                return;
            case 3:
                HVFaceActivity.Z(((HVFaceActivity) k));
                return;
            case 4:
                j_2.a(((j_2) k));
                return;
            case 5:
                Context handler = (NVClickHandler) k;
                boolean state = NVClickHandler.clickTrackingEnabled;
                // This check sits outside the try, so a null target throws NullPointerException to
                // the caller instead of being logged.
                Objects.requireNonNull(handler);
                try {
                    SharedPreferences.Editor edit = handler.getSharedPreferences("WelmeTix", 0).edit();
                    // The stored count is zeroed before the badge helper is given 0. An exception
                    // from either step is logged and not rethrown.
                    edit.putInt("badge_count", 0);
                    edit.apply();
                    BadgeHelper.setBadgeCount(handler, 0);
                } catch (Exception e) {
                    ErrorLogger.logError("Error15 = ", e, Logger.LogLevel.ERROR, "NV-ClickH", 0);
                }
                return;
            case 6:
                MethodChannel.Result resultCallback = (MethodChannel.Result) k;
                int flag = AppConstants.INIT_FLAG;
                // Completes the channel call successfully with an empty map.
                resultCallback.success(new HashMap<>());
                return;
            case 7:
                OverlayView overlay = (OverlayView) k;
                int mode = OverlayView.mode;
                Objects.requireNonNull(overlay);
                try {
                    int[] location = new int[2];
                    overlay.anchorView.getLocationOnScreen(location);
                    // The bounds start at the view's top-left screen point and extend by its size:
                    // a view at (10, 20) sized 100 by 50 gives RectF(10, 20, 110, 70).
                    overlay.anchorBounds = new RectF(location[0], location[1], location[0] + overlay.anchorView.getWidth(), location[1] + overlay.anchorView.getHeight());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                ((StoryLoader.ListCallbackEntry) k).callback.run();
                return;
            default:
                ((VideoPlayerView) k).unmute();
        }
    }
}
