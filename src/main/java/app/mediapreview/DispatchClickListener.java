/*
 * Routes a View click to one of two handlers, chosen by an int type fixed at construction. Type 0
 * treats the three Object fields as a result callback, a media element and a flow step, and
 * reports the element's action. Every other type treats element as a g_2 and payload as an Integer
 * page. The fields are cast on each click, so objects that don't match the type fail with a
 * ClassCastException only when the view is clicked.
 */
package app.mediapreview;

import android.view.View;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.data.MediaInfo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Click listener shared by element actions (type 0) and prompt submissions.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object element;
    public final Object payload;

    public DispatchClickListener(Object target, Object element, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.element = element;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                ActionDisplayManager.ResultCallback callback =
                        (ActionDisplayManager.ResultCallback) target;
                MediaInfo element = (MediaInfo) this.element;
                FlowStep config = (FlowStep) payload;
                // Elements whose action type is "NONE" report nothing, and element.action must be
                // non-null. The long-press argument is always true on this path.
                if (callback != null && !Objects.equals(element.action.type, "NONE")) {
                    callback.onResult(
                            config.stepId,
                            element.action.name,
                            element.action.type,
                            element.action.value,
                            element.action.target,
                            true,
                            false
                    );
                }
                break;
            }
            default: {
                io.sentry.android.core.g_2 submitListener = (io.sentry.android.core.g_2) element;
                Integer page = (Integer) payload;
                // The call gets the boxed page, Boolean.FALSE and a one-entry list holding
                // "SUBMIT".
                ArrayList<String> actions = new ArrayList<>();
                actions.add("SUBMIT");
                submitListener.a(page, Boolean.FALSE, actions);
                break;
            }
        }
    }
}
