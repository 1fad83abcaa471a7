package app.fonts;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ListenerRegistry {

    public static ListenerRegistry instance = new ListenerRegistry();
    public HashMap callbacks = new HashMap();

    public interface Listener {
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
