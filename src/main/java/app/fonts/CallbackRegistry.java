/*
 * Keeps one shared, lazily created list of weakly held ViewCallback listeners. notifyListeners
 * calls update on each listener that has not yet been cleared.
 */
package app.fonts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class CallbackRegistry {
    public static CallbackRegistry instance;
    public ArrayList listeners = new ArrayList();

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public final void notifyListeners() {
        // An exception from any listener ends the whole pass, so the listeners after it miss this
        // notification.
        try {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ViewCallback viewCallback = (ViewCallback) ((WeakReference) it.next()).get();
                // A cleared reference is skipped here but stays in the list.
                if (viewCallback != null) {
                    viewCallback.update();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
