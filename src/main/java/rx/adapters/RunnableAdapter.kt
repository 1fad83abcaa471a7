/*
 * Adapts a no-argument Kotlin function to an RxJava Action run on completion.
 */
package rx.adapters

import io.reactivex.functions.Action

internal class RunnableAdapter(private val function: () -> Unit) : Action {
    override fun run() {
        function()
    }
}
