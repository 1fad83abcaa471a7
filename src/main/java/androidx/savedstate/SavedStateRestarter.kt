/*
 * Ties a SavedStateRegistry to its owner's lifecycle. attach must run while the owner is still
 * INITIALIZED and adds a Recreator observer. restore attaches first if needed, then passes the
 * bundle to the registry before the owner reaches STARTED. save writes the registry's state out.
 */
package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

class SavedStateRestarter(private val owner: SavedStateRegistryOwner) {
    /**
     * Set by attach, so restore attaches at most once.
     */
    private var restored = false
    val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

    companion object

    fun attach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        restored = true
    }

    fun restore(savedState: Bundle?) {
        if (!restored) {
            attach()
        }
        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(lifecycle, savedState)
    }

    fun save(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }
}
