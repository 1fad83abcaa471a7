package app.savedstate

import android.view.View

/**
 * Passing null clears the owner stored in the view's tag.
 */
fun View.setViewSavedStateOwner(owner: SavedStateOwner?) {
    setTag(R.id.savedState, owner)
}
