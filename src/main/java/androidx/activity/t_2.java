/*
 * Runnable that maps a kind from 1 to 6 to a single action on the stored target. The actions range
 * from static hooks and writing an app profile to finishing a click handler or answering a channel
 * call with an empty map.
 */
package androidx.activity;

import app.fonts.StoryLoader;

import state.StateHelper;

import io.flutter.plugin.common.MethodChannel;

import config.AppConstants;

import app.mediapreview.VideoPlayerView;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import com.appsflyer.internal.AFe1ySDK;
import com.appsflyer.internal.AFj1mSDK;
import com.welmetix.welmetix.internal.NVClickHandler;

import java.util.HashMap;

/**
 * Kinds 1 to 6 are matched. There is no case 0, so kind 0 falls to default and casts the target to
 * VideoPlayerView.
 */
public final class t_2 implements Runnable {
    public final int j;
    public final Object k;

    public t_2(Object target, int kind) {
        j = kind;
        k = target;
    }

    @Override
    public final void run() {
        switch (j) {
            case 1:
                StateHelper.update(((StateHelper) k));
                return;
            case 2:
                // Runs on the one-thread executor that r_2 kind 2 creates, so the profile write
                // stays off the thread that queued it.
                ProfileInstaller.writeProfile(((Context) k));
                return;
            case 3:
                AFe1ySDK revenueSdk = (AFe1ySDK) k;
                revenueSdk.AFAdRevenueData();
                return;
            case 4:
                AFj1mSDK.b(((AFj1mSDK) k));
                return;
            case 5:
                ((NVClickHandler) k).finish();
                return;
            case 6:
                MethodChannel.Result resultCallback = (MethodChannel.Result) k;
                int flag = AppConstants.INIT_FLAG;
                // Same reply as r_2 kind 6: a successful result carrying an empty map.
                resultCallback.success(new HashMap<>());
                return;
            default:
                ((VideoPlayerView) k).mute();
        }
    }
}
