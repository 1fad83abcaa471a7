/*
 * Stand-in for RxKotlin's private onNextStub lambda (subscribers.kt): does nothing with what it gets.
 */
package stubs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OnNextStub implements Function1<Object, Unit> {
    public static final OnNextStub INSTANCE = new OnNextStub();

    @Override
    public Unit invoke(Object value) {
        return Unit.INSTANCE;
    }
}
