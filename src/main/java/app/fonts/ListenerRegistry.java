package app.fonts;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ListenerRegistry {

    public static ListenerRegistry instance = new ListenerRegistry();
    public HashMap callbacks = new HashMap();

    public interface Listener {
        void onNotify(Object target);
    }

    /** Tells the listener registered under id, while its target is still alive. */
    public void notifyListener(String id) {
        WeakListenerEntry entry = (WeakListenerEntry) callbacks.get(id);
        Object target = entry != null ? entry.target.get() : null;
        if (target != null) {
            entry.listener.onNotify(target);
        }
    }

    /**
     * The target is held through a WeakReference, so this entry does not keep it reachable. The
     * listener is held strongly.
     */
    public static final class WeakListenerEntry {
        public WeakReference<Object> target;
        public Listener listener;

        public WeakListenerEntry(Object context, Listener listener) {
            this.target = new WeakReference<>(context);
            this.listener = listener;
        }
    }
}
