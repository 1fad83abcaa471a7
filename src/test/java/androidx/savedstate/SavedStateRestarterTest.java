/*
 * Checks one save-and-restore round trip through SavedStateRestarter. A first owner registers a
 * provider and a recreation request, then saves into a Bundle. A second owner restored from that
 * Bundle must hand the provider's data back, and must run the requested class once its lifecycle
 * reaches CREATED.
 */
package androidx.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What one owner's restarter saves, the next owner's restarter restores, and the recreator runs what was asked for. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateRestarterTest {
    static final class Owner implements SavedStateRegistryOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        /**
         * Declared after lifecycle, so that field is already set when the restarter is built from
         * this owner.
         */
        final SavedStateRestarter restarter = new SavedStateRestarter(this);
        @Override public Lifecycle getLifecycle() { return lifecycle; }
        @Override public SavedStateRegistry getSavedStateRegistry() { return restarter.getSavedStateRegistry(); }
    }

    public static final class Recreated implements SavedStateRegistry.AutoRecreated {
        /**
         * Static because the recreator builds its own instance from the class, so the test can
         * only see the call through shared state.
         */
        static SavedStateRegistryOwner recreatedFor;
        @Override public void onRecreated(SavedStateRegistryOwner owner) { recreatedFor = owner; }
    }

    @Test
    public void restoreAfterSaveBringsTheSavedBundleBack() {
        Owner first = new Owner();
        // A null bundle is the first-launch case, restored while the lifecycle is still
        // INITIALIZED.
        first.restarter.restore(null);
        first.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        Bundle form = new Bundle();
        form.putString("name", "saved");
        first.getSavedStateRegistry().registerSavedStateProvider("form", () -> form);
        first.getSavedStateRegistry().runOnNextRecreation(Recreated.class);
        Bundle out = new Bundle();
        first.restarter.save(out);

        Owner second = new Owner();
        second.restarter.restore(out);
        assertEquals("saved", second.getSavedStateRegistry().consumeRestoredStateForKey("form").getString("name"));
        second.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertSame(second, Recreated.recreatedFor);
    }
}
