package rx.adapters

import disposables.Disposable

import helpers.Functions

import observers.LambdaObserver

import operators.DefaultOnSubscribe

import sources.Flowable
import sources.Observable

import stubs.OnCompleteStub
import stubs.OnErrorStub
import stubs.OnNextStub

import subscribers.LambdaSubscriber

import java.util.Objects

object Subscriptions {
    /**
     * Wraps the lambdas in a LambdaObserver; onSubscribe uses the library default.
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
        Functions.defaultConsumer()
    ).also {
        // Subscribes after building the observer, so the returned Disposable already controls this
        // subscription.
        source.subscribe(it)
    }

    /**
     * Subscribes with stub callbacks, ignoring every item, the error and completion.
     */
    @JvmStatic
    fun subscribeWithDefaults(
        emitter: Flowable<*>
    ): Disposable = LambdaSubscriber<Any?>(
        ConsumerAdapter(OnNextStub.INSTANCE),
        ConsumerAdapter(OnErrorStub.INSTANCE),
        RunnableAdapter(OnCompleteStub.INSTANCE),
        Objects.requireNonNull(DefaultOnSubscribe.INSTANCE, "onSubscribe is null")
    ).also {
        emitter.subscribe(it)
    }
}
