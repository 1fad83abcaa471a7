/*
 * Keeps the application context obtained from the given context, rather than the given context
 * itself.
 */
package app.data;

import android.content.Context;

final public class AppInfoHolder {
    public Context appContext;

    public AppInfoHolder(final Context context) {
        appContext = context.getApplicationContext();
    }
}
