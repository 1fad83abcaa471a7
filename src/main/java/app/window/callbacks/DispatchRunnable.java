/*
 * A single Runnable type that carries eleven kinds of deferred call. The constructor stores two
 * untyped arguments and a taskType, and run casts both to the types that taskType expects and
 * makes a single call. Types 0 to 9 each forward to a different library or app component, and any
 * other value takes the option-selection path. Callers must pair each taskType with matching
 * argument types, because a mismatch only surfaces as a ClassCastException when run executes. Each
 * case returns at once, so none falls through.
 */
package app.window.callbacks;

import app.feedback.ui.SingleChoiceQuestionView;

import capture.CapturedArgs;

import layoutinfo.LayoutSnapshot;

import listeners.MessageHandler;

import outcomes.Outcome;

import prefs.PreferenceLoader;

import reporting.EventReporter;

import survey.OptionList;

import tasks.TaskRunner;

import values.ValueSource;

import android.hardware.SensorEvent;

import com.appsflyer.internal.AFj1nSDK;
import com.blackbox.plog.pLogs.PLog;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import io.sentry.G_2;
import io.sentry.SentryOptions;
import io.sentry.android.core.g_2;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final Object firstArg;
    public final Object secondArg;
    public final int taskType;

    public DispatchRunnable(Object firstArg, Object secondArg, int taskType) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                androidx.window.layout.adapter.sidecar.b_2.c_2.a((androidx.window.layout.adapter.sidecar.b_2.c_2) this.firstArg, (LayoutSnapshot) this.secondArg);
                return;
            case 1:
                AFj1nSDK.a((AFj1nSDK) this.firstArg, (SensorEvent) this.secondArg);
                return;
            case 2:
                PLog.a((String) this.firstArg, (String) this.secondArg);
                return;
            case 3:
                ((MessageHandler) this.firstArg).handle((String) this.secondArg);
                return;
            case 4:
                TaskRunner.Job.deliver((TaskRunner.Job) this.firstArg, (Outcome) this.secondArg);
                return;
            case 5: {
                // The dispatcher supplies windowIndex and mediaPeriodId, and secondArg is the
                // listener that receives onDrmKeysLoaded with them.
                DrmSessionEventListener.EventDispatcher pending = (DrmSessionEventListener.EventDispatcher) this.firstArg;
                ((DrmSessionEventListener) this.secondArg).onDrmKeysLoaded(pending.windowIndex, pending.mediaPeriodId);
                return;
            }
            case 6: {
                // current() is read when run executes, not when the runnable is built, so the
                // listener gets the value at delivery time.
                ValueSource valueSource = (ValueSource) this.firstArg;
                ((ValueSource.Listener) this.secondArg).onValue(valueSource.current());
                return;
            }
            case 7:
                PreferenceLoader.notifyCallback((PreferenceLoader) this.firstArg, (PreferenceLoader.PreferenceCallback) this.secondArg);
                return;
            case 8:
                EventReporter.report((EventReporter) this.firstArg, (String) this.secondArg);
                return;
            case 9:
                ((G_2) this.firstArg).j(((SentryOptions) this.secondArg).getFlushTimeoutMillis());
                return;
            // Handles every taskType outside 0 to 9. firstArg must be a CapturedArgs (event.OptionClickHandler) holding a
            // SingleChoiceQuestionView, a g_2 and an Integer position.
            default: {
                // The object is first cast to the listener type and then recast to CapturedArgs to
                // read its three captured values.
                OptionList.SelectionListener listener = (OptionList.SelectionListener) this.firstArg;
                String selection = (String) this.secondArg;
                int initialValue = OptionList.INITIAL_VALUE;
                CapturedArgs capturedArgs = (CapturedArgs) listener;
                SingleChoiceQuestionView questionView = (SingleChoiceQuestionView) capturedArgs.first;
                g_2 callback = (g_2) capturedArgs.second;
                Integer position = (Integer) capturedArgs.third;
                // The single selection is wrapped in a one-element list and sent with
                // Boolean.FALSE. DelayedCallback, by contrast, sends Boolean.TRUE and null for a
                // position.
                ArrayList arrayList = new ArrayList();
                arrayList.add(selection);
                String itemId = questionView.question.id;
                callback.a(position, Boolean.FALSE, arrayList);
                return;
            }
        }
    }
}
