/*
 * Stand-in for RxKotlin's private onCompleteStub lambda (subscribers.kt): does nothing.
 */
package stubs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnCompleteStub implements Function0<Unit> {
    public static final OnCompleteStub INSTANCE = new OnCompleteStub();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
