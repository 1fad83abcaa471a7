/*
 * Suspending helpers that switch to the given dispatcher with withContext, run the block there and
 * return its result, resuming the caller on its own context afterwards.
 */
package co.belrabex.encoder.utils.extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> onDefault(
    context: CoroutineDispatcher = Dispatchers.Default,
    block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }


suspend fun <T> onIO(
    context: CoroutineDispatcher = Dispatchers.IO,
    block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }

/**
 * Main defaults to the Android main thread.
 */
suspend fun <T> onUI(
    context: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }
