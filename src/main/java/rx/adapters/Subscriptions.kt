/*
 * Subscribes RxJava sources with Kotlin lambdas. It wraps them in the adapters, passes them to
 * RxJava's lambda observer or subscriber, subscribes that object, and returns it as the
 * Disposable.
 */
package rx.adapters

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.subscribers.LambdaSubscriber

import stubs.OnCompleteStub
import stubs.OnErrorStub
import stubs.OnNextStub

import java.util.Objects

object Subscriptions {
    /**
     * The lambdas are taken as error, complete, next, but they are passed to LambdaObserver in its
     * own order: next, error, complete. The fourth, onSubscribe, argument does nothing.
     */
    @JvmStatic
    fun <T> subscribeWith(
        source: Observable<T>,
        onError: (Throwable) -> Unit,
        onComplete: () -> Unit,
        onNext: (T) -> Unit
    ): Disposable = LambdaObserver<T>(
        ConsumerAdapter(onNext),
        ConsumerAdapter(onError),
        RunnableAdapter(onComplete),
        Functions.emptyConsumer()
    ).also {
        source.subscribe(it)
    }

    @JvmStatic
    fun subscribeWithDefaults(
        emitter: Flowable<*>
    ): Disposable = LambdaSubscriber<Any?>(
        ConsumerAdapter(OnNextStub.INSTANCE),
        ConsumerAdapter(OnErrorStub.INSTANCE),
        RunnableAdapter(OnCompleteStub.INSTANCE),
        Objects.requireNonNull(FlowableInternalHelper.RequestMax.INSTANCE, "onSubscribe is null")
    ).also {
        emitter.subscribe(it)
    }
}
