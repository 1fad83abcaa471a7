/*
 * A property that also acts as a one-argument function and supplies a matching getter converter.
 */
package app.variance

import kotlin.reflect.KProperty

interface Mapper<T : Any?, out V : Any?> : KProperty<V>, (T) -> V {

    interface Converter<T : Any?, out V : Any?> : KProperty.Getter<V>, (T) -> V

    fun getConverter(): Converter<T, V>
}
