/*
 * Lifecycle-process's delayed-pause runnable body, which the app's build reached through a
 * synthetic accessor of ProcessLifecycleOwner; the real methods are package-private, so this
 * accessor sits in their package.
 */
package androidx.lifecycle;

public final class ProcessLifecycleDispatch {
    public static void a(ProcessLifecycleOwner owner) {
        owner.dispatchPauseIfNeeded();
        owner.dispatchStopIfNeeded();
    }
}
