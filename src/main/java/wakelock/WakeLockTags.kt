/*
 * Maps each wake lock to a tag string, and weak keys let entries go once a lock is otherwise
 * unreachable.
 */
package wakelock

import android.os.PowerManager

import java.util.WeakHashMap

internal object WakeLockTags {
    private val map = WeakHashMap<PowerManager.WakeLock, String>()
    val tags
        get() = map
}
