/*
 * Subscribes to the upstream source on the given Scheduler instead of the subscribing thread.
 * subscribeActual wraps the observer in a SubscribeObserver and signals onSubscribe downstream
 * first. It then schedules a SubscribeTask whose run subscribes source with that wrapper. The
 * wrapper holds two disposables, the scheduled task in itself and the source's in upstream, and
 * passes every signal straight on, on whatever thread the source emits.
 */
package rx.operators;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn<T> extends AbstractObservableWithUpstream<T, T> {
    final Scheduler scheduler;

    public ObservableSubscribeOn(final ObservableSource<T> source, final Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public final void subscribeActual(final Observer<? super T> observer) {
        final SubscribeObserver<T> parent = new SubscribeObserver<T>(observer);
        // onSubscribe comes before scheduling so that downstream can dispose at once; if parent is
        // already disposed, setOnce disposes the scheduled task.
        observer.onSubscribe(parent);

        DisposableHelper.setOnce(parent, this.scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    static final class SubscribeObserver<T>
    extends AtomicReference<Disposable>
    implements Observer<T>, Disposable {
        final Observer<? super T> downstream;
        final AtomicReference<Disposable> upstream;

        SubscribeObserver(final Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<Disposable>();
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose(this.upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public final boolean isDisposed() {
            // Checks only the scheduled-task slot, which dispose marks DISPOSED together with
            // upstream.
            return DisposableHelper.isDisposed(this.get());
        }

        @Override
        public final void onNext(final T value) {
            this.downstream.onNext(value);
        }

        @Override
        public final void onSubscribe(final Disposable disposable) {
            DisposableHelper.setOnce(this.upstream, disposable);
        }

        @Override
        public final void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public final void onError(final Throwable error) {
            this.downstream.onError(error);
        }
    }

    final class SubscribeTask implements Runnable {
        private final SubscribeObserver<T> observer;

        SubscribeTask(final SubscribeObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public final void run() {
            // Runs on the scheduler's thread; being an inner class lets it reach the enclosing
            // operator's source.
            ObservableSubscribeOn.this.source.subscribe(this.observer);
        }
    }
}
