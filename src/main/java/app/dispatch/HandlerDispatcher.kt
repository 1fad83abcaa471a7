/*
 * Abstract main-thread coroutine dispatcher that also supports delays. Its only member passes
 * timeouts on to Delay's default.
 */
package app.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The opt-in is needed because Delay belongs to the internal coroutines API.
 */
@OptIn(InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay {

    /**
     * Timeouts go straight to the Delay default implementation.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle = super.invokeOnTimeout(timeMillis, block, context)
}
