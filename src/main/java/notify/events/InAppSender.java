/*
 * Counts each launch in the WelmeTix preferences, then hands the in-app banner run to InAppManager
 * on a live Activity. show takes the direct path when its context is an Activity. Otherwise it
 * waits, through a one-shot lifecycle callback on the Application, for the next onActivityResumed.
 * Either way, evaluate builds the manager for that activity and starts its BannerLoadTask.
 */
package notify.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.inapp.InAppManager;

import com.welmetix.welmetix.internal.logs.Logger;

import org.json.JSONObject;

/**
 * Starts the in-app banner evaluation (app.inapp.InAppManager) after the first successful settings
 * round of a launch, which counts the launch ("app_launches"). Banners need the page they show on:
 * the evaluation runs on the given Activity, or else on the next activity the app resumes.
 */
public final class InAppSender {
    final Context context;

    public InAppSender(Context context) {
        this.context = context;
    }

    public void show() {
        SharedPreferences prefs = context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
        // The counter rises on every show call: apply updates the in-memory value at once, so two
        // calls in a row move it from 0 to 2.
        prefs.edit().putInt("app_launches", prefs.getInt("app_launches", 0) + 1).apply();
        Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "In-app banners due", 1);
        if (context instanceof Activity) {
            evaluate((Activity) context);
            return;
        }
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering before evaluating makes the callback fire once, so later resumes
                // of any activity start no further runs.
                app.unregisterActivityLifecycleCallbacks(this);
                evaluate(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void evaluate(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
        // Both JSONObjects are passed empty, and the screen name given is the activity's fully
        // qualified class name. BannerLoadTask is an inner class, so it is created on this manager
        // instance.
        new InAppManager(activity, prefs, new JSONObject(), new JSONObject(), activity.getClass().getName()).new BannerLoadTask().execute();
    }
}
