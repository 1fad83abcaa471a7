package app.dispatch

import coroutines.DelayProvider
import coroutines.Disposable
import coroutines.MainDispatcher
import kotlin.coroutines.CoroutineContext

internal sealed class HandlerDispatcher : MainDispatcher(), DelayProvider {

    /**
     * Timeouts go straight to the DelayProvider default implementation.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): Disposable = DelayProvider.DefaultImpls.invokeOnTimeout(timeMillis, block, context)
}
