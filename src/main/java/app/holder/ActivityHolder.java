/*
 * Carries the context on which WidgetDataTask's result for a requested story is shown.
 */
package app.holder;

import android.content.Context;

import app.engine.WidgetDataTask;

/**
 * The context a story asked for by id (Flutter "showStory") is shown on, once WidgetDataTask has
 * found it.
 */
public final class ActivityHolder implements WidgetDataTask.WidgetCallback {
    /**
     * Set once at construction and never replaced.
     */
    public final Context context;

    public ActivityHolder(Context context) {
        this.context = context;
    }
}
