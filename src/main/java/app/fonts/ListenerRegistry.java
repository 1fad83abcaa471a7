package app.fonts;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ListenerRegistry {

    public static ListenerRegistry instance = new ListenerRegistry();
    public HashMap callbacks = new HashMap();

    /** Runs when the reward its view waits for is given. */
    public interface Listener {
        void run();
    }

    /** Runs the listener registered under id, while its view is still alive. */
    public void notifyListener(String id) {
        WeakListenerEntry entry = (WeakListenerEntry) callbacks.get(id);
        if (entry != null && entry.target.get() != null) {
            entry.listener.run();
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
