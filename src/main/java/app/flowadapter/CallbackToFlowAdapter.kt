package app.flowadapter

import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import ta.J_2
import ta.g_2
import ta.l0_2
import ta.t0_2

import wa.e_2
import wa.f_2

class CallbackToFlowAdapter {
    private val lock = ReentrantLock()

    // One collecting job per registered consumer.
    private val jobs =
        linkedMapOf<C.a_2<*>, t0_2>()

    fun <T> connect(
        executor: Executor,
        consumer: C.a_2<T>,
        flow: e_2<T>
    ) {
        // Holding the lock makes the lookup and insert one step, so two concurrent connects for
        // one consumer start only one job.
        lock.withLock {
            // A consumer already connected keeps its first job; the executor and flow of a later
            // call are ignored.
            if (jobs[consumer] == null) {
                val scope = J_2.a(l0_2.a(executor))
                val job = g_2
                    .c(scope) { collectAndForward(consumer, flow) }
                jobs[consumer] = job
            }
        }
    }

    private suspend fun <T> collectAndForward(
        consumer: C.a_2<T>,
        flow: e_2<T>
    ) {
        flow.a(ConsumerCollector(consumer))
    }

    fun disconnect(consumer: C.a_2<*>) {
        lock.withLock {
            // A consumer that was never connected makes this a no-op.
            jobs[consumer]?.b(null)
            jobs.remove(consumer)
        }
    }

    private class ConsumerCollector<T>(
        private val consumer: C.a_2<T>
    ) : f_2<T> {
        override suspend fun i(value: T) {
            consumer.accept(value)
        }
    }
}
