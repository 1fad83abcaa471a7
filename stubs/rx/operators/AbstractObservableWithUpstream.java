/*
 * Stand-in for RxJava 2's AbstractObservableWithUpstream, which the library keeps package-private:
 * an Observable that holds the source it subscribes to.
 */
package rx.operators;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Unlike RxJava's class, this stub has no HasUpstreamObservableSource source() accessor.
 */
public abstract class AbstractObservableWithUpstream<T, U> extends Observable<U> {
    protected final ObservableSource<T> source;

    AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
