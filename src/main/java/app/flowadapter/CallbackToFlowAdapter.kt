/*
 * Bridges a Flow to a callback consumer. connect launches a coroutine on a dispatcher built from
 * the given executor, and that coroutine collects the flow and hands each value to the consumer's
 * accept. disconnect cancels the coroutine. A lock guards the map from consumer to job, so both
 * calls may come from different threads.
 */
package app.flowadapter

import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CallbackToFlowAdapter {
    private val lock = ReentrantLock()

    // One collecting job per registered consumer.
    private val jobs =
        linkedMapOf<Consumer<*>, Job>()

    fun <T> connect(
        executor: Executor,
        consumer: Consumer<T>,
        flow: Flow<T>
    ) {
        lock.withLock {
            // If the consumer is already registered, the call is ignored and the first job keeps
            // running, even when a different flow is passed.
            if (jobs[consumer] == null) {
                val scope = CoroutineScope(executor.asCoroutineDispatcher())
                val job = scope
                    .launch { collectAndForward(consumer, flow) }
                jobs[consumer] = job
            }
        }
    }

    private suspend fun <T> collectAndForward(
        consumer: Consumer<T>,
        flow: Flow<T>
    ) {
        flow.collect(ConsumerCollector(consumer))
    }

    fun disconnect(consumer: Consumer<*>) {
        lock.withLock {
            // Disconnecting a consumer that was never connected finds no job and changes nothing.
            jobs[consumer]?.cancel(null)
            jobs.remove(consumer)
        }
    }

    private class ConsumerCollector<T>(
        private val consumer: Consumer<T>
    ) : FlowCollector<T> {
        /**
         * This runs on the coroutine's dispatcher, so accept is invoked through the executor given
         * to connect.
         */
        override suspend fun emit(value: T) {
            consumer.accept(value)
        }
    }
}
