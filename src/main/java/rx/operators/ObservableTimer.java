/*
 * Emits a single 0L after delay milliseconds on the given Scheduler, then completes. TimerObserver
 * is both the Runnable handed to the scheduler and the Disposable given downstream, and it keeps
 * the scheduled task's disposable in itself.
 */
package rx.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableTimer extends Observable<Long> {
    final long delay;
    final Scheduler scheduler;
    final TimeUnit unit;

    public ObservableTimer(final long delay, final Scheduler scheduler) {
        this.delay = delay;
        // The unit is fixed to milliseconds, since the constructor takes no unit.
        this.unit = TimeUnit.MILLISECONDS;
        this.scheduler = scheduler;
    }

    @Override
    public final void subscribeActual(final Observer<? super Long> observer) {
        final TimerObserver parent = new TimerObserver(observer);
        observer.onSubscribe(parent);

        // trySet stores the task's disposable only if the slot is still empty, and disposes it if
        // downstream has already disposed.
        DisposableHelper.trySet(parent, this.scheduler.scheduleDirect(parent, this.delay, this.unit));
    }


    static final class TimerObserver
    extends AtomicReference<Disposable>
    implements Disposable, Runnable {
        final Observer<? super Long> downstream;

        TimerObserver(final Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void run() {
            // A disposal before the delay elapses suppresses both signals.
            final boolean disposed = this.get() == DisposableHelper.DISPOSED;
            if (!disposed) {
                this.downstream.onNext(Long.valueOf(0L));
                // The slot is filled with EmptyDisposable between onNext and onComplete, so a
                // trySet that comes after a zero-delay run finds it taken and leaves it.
                this.lazySet(EmptyDisposable.INSTANCE);
                this.downstream.onComplete();
            }
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public final boolean isDisposed() {
            return DisposableHelper.isDisposed(this.get());
        }
    }
}
