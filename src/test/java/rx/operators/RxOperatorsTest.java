/*
 * Checks the timer and subscribeOn operators against a TestScheduler, so virtual time and queued
 * actions decide when work runs instead of real threads.
 */
package rx.operators;

import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The copied operators run on the scheduler they are given. */
public class RxOperatorsTest {
    @Test
    public void timerEmitsZeroAfterItsDelay() {
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Long> observer = new ObservableTimer(500, scheduler).test();
        // At 499 ms nothing is due; the next single millisecond reaches 500, when the timer emits
        // 0 and completes.
        scheduler.advanceTimeBy(499, TimeUnit.MILLISECONDS);
        observer.assertNoValues();
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        observer.assertValue(0L).assertComplete();

        // Disposing before the delay runs out must cancel the scheduled emission, so even a full
        // second later nothing arrives.
        TestObserver<Long> disposed = new ObservableTimer(500, scheduler).test();
        disposed.dispose();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        disposed.assertNoValues();
        assertTrue(disposed.isDisposed());
    }

    @Test
    public void subscribeOnSubscribesOnTheScheduler() {
        TestScheduler scheduler = new TestScheduler();
        int[] subscriptions = {0};
        Observable<Integer> source = Observable.just(7).doOnSubscribe(d -> subscriptions[0]++);
        TestObserver<Integer> observer = new ObservableSubscribeOn<>(source, scheduler).test();
        observer.assertNoValues();
        // The count is still 0 because subscribing to the source is queued on the scheduler until
        // triggerActions runs it.
        assertTrue(subscriptions[0] == 0);
        scheduler.triggerActions();
        observer.assertValue(7).assertComplete();

        TestObserver<Integer> cancelled = new ObservableSubscribeOn<>(source, scheduler).test();
        cancelled.dispose();
        scheduler.triggerActions();
        // The count stays at 1, from the first observer only, which shows that the subscription
        // queued before the dispose never reached the source.
        assertTrue(subscriptions[0] == 1);
    }
}
