/*
 * Tracks which activity is in the foreground and keeps the campaign layer in step with it. Resume
 * stores the activity, sets the current screen, registers a focus listener and installs a
 * back-press callback. Pause removes that callback, reports a pause to any showing display
 * callback and sets the session's scrolling flag. Registered runnables run after each resume and
 * pause. Started and stopped events keep a count; when it drops to zero, the activity is cleared
 * 200 ms later unless another start comes first.
 */
package app.campaign.trigger

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import untracked.UntrackedActivity
import java.lang.ref.WeakReference

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Last resumed tracked activity. It is cleared only by the delayed stop runnable, not by pause
     * or destroy.
     */
    @JvmField var activity: Activity? = null
    /**
     * Held weakly: a runnable with no other strong holder can be collected, and its entry is then
     * skipped.
     */
    var resumedCallbacks = ArrayList<WeakReference<Runnable>>()
    var pausedCallbacks = ArrayList<WeakReference<Runnable>>()
    /**
     * At most one back-press callback is installed at a time. It is replaced on each resume and
     * dropped on pause.
     */
    private var backPressCallback: OnBackPressedCallback? = null
    /**
     * Main-looper handler, so the stop runnable runs on the main thread and onActivityStarted can
     * cancel it there.
     */
    private val stopHandler = Handler(Looper.getMainLooper())

    fun handleActivityResume(activity: Activity) {
        this.activity = activity
        // In NATIVE mode the screen name is the activity class name; otherwise the stored screen
        // is set again only when it is non-empty.
        if (CoreManager.getInstance().renderMode.equals("NATIVE")) {
            CoreManager.setCurrentScreen(activity.getLocalClassName())
        } else if (!CoreManager.getInstance().currentScreen.isEmpty()) CoreManager.setCurrentScreen(CoreManager.getInstance().currentScreen)
        ActionDisplayManager.registerFocusListener(activity)
        Logger.log("Activity onResume:" + activity.getLocalClassName())
        if (activity is FragmentActivity) {
            if (!CoreManager.getInstance().shouldDisableBackPressedListener) {
                val fragmentActivity: FragmentActivity = activity
                // The previous callback is removed first so no dispatcher keeps a stale callback
                // alongside the new one.
                backPressCallback?.remove()
                val callback = BackPressCallback(fragmentActivity)
                backPressCallback = callback
                fragmentActivity.onBackPressedDispatcher.addCallback(callback)
            }
        }
    }

    class BackPressCallback(fragmentActivity: FragmentActivity) : OnBackPressedCallback(true) {
        val fragmentActivity: FragmentActivity = fragmentActivity
        @Override
        override fun handleOnBackPressed() {
            reportActivityPaused()
            // Disabled before calling onBackPressed, so the dispatcher passes the press on to the
            // next handler instead of back into this callback.
            isEnabled = false
            fragmentActivity.onBackPressed()
            // Re-armed shortly after, so the next back press is reported again.
            Handler().postDelayed({ isEnabled = true }, 200)
        }
    }

    /**
     * Counts started activities not yet stopped, UntrackedActivity included, because start and
     * stop do not filter it out.
     */
    var startedCount = 0
    var firstStart = true

    @Override
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    var pendingStopRunnable: Runnable? = null

    @Override
    override fun onActivityStarted(activity: Activity) {
        try {
            ++startedCount
            if (firstStart) {
                firstStart = false
            }
            // A start within 200 ms of the count reaching zero cancels the pending clear, so the
            // tracked activity is kept.
            if (pendingStopRunnable != null) {
                stopHandler.removeCallbacks(pendingStopRunnable!!)
                pendingStopRunnable = null
            }
        } catch (e: Exception) {
        }
    }

    @Override
    override fun onActivityResumed(activity: Activity) {
        // Untracked activities change neither the tracked activity nor the back-press callback,
        // and no runnables run for them.
        if (activity is UntrackedActivity) return

        handleActivityResume(activity)

        try {
            // One try wraps the whole loop, so an exception in one runnable skips the runnables
            // after it.
            for (wr in resumedCallbacks) {
                wr.get()?.run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Override
    override fun onActivityPaused(activity: Activity) {
        if (activity is UntrackedActivity) return
        // Removed here so the paused activity's dispatcher no longer holds this tracker's
        // callback.
        backPressCallback?.remove()
        backPressCallback = null
        reportActivityPaused()
        if (CoreManager.getInstance().currentSession != null)
            CoreManager.getInstance().currentSession.scrolling = true

        try {
            for (wr in pausedCallbacks) {
                wr.get()?.run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Override
    override fun onActivityStopped(activity: Activity) {
        try {
            --startedCount
            // No activity left started: schedule the delayed stop runnable
            if (startedCount == 0) {
                // The app has left the foreground: the tracked activity is let go.
                pendingStopRunnable = Runnable { this.activity = null }
                stopHandler.postDelayed(pendingStopRunnable!!, 200)
            }
        } catch (e: Exception) {
        }
    }

    @Override
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    @Override
    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        @JvmStatic
        fun reportActivityPaused() {
            val callback = ActionDisplayManager.getInstance().callback
            // Nothing is reported unless a display callback exists and is showing.
            if (callback != null && callback.isShowing()) {
                callback.onResult(
                    ActionDisplayManager.getActionText(),
                    null,
                    null,
                    null,
                    null,
                    true,
                    false
                )
            }
        }
    }
}
