package app.savedstate

import android.view.View
import androidx.savedstate.R

/**
 * Passing null clears the owner stored in the view's tag.
 */
fun View.setViewSavedStateOwner(owner: SavedStateOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
