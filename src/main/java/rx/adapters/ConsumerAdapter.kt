/*
 * Adapts a Kotlin function to an RxJava Consumer, casting each value to T unchecked.
 */
package rx.adapters

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        function(t as T)
    }
}
