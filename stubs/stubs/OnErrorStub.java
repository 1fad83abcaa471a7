/*
 * Stand-in for RxKotlin's private onErrorStub lambda (subscribers.kt): does nothing with what it gets.
 */
package stubs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OnErrorStub implements Function1<Throwable, Unit> {
    public static final OnErrorStub INSTANCE = new OnErrorStub();

    @Override
    public Unit invoke(Throwable value) {
        // Drops the error, whereas RxKotlin passes it to RxJavaPlugins.onError.
        return Unit.INSTANCE;
    }
}
