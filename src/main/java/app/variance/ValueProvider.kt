/*
 * A property that is also a no-argument function, with an explicit get.
 */
package app.variance

import kotlin.reflect.KProperty

interface ValueProvider<V : Any?> : KProperty<V>, () -> V {
    fun get(): V
}
