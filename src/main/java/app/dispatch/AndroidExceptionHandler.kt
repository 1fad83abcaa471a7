/*
 * Coroutine exception handler that acts only on API 26 and 27. There it finds Thread's static
 * getUncaughtExceptionPreHandler by reflection and hands the exception to the handler it returns.
 * The lookup runs once and its result is cached, including a failed lookup.
 */
package app.dispatch

import android.annotation.SuppressLint
import android.os.Build
import java.lang.Thread.UncaughtExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class AndroidExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

    // Holds `this` until the pre-handler lookup has run, then the method found (or null)
    @Volatile
    private var _preHandler: Any? = this

    @SuppressLint("PrivateApi")
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On other API levels the exception is ignored here.
        if (Build.VERSION.SDK_INT in 26..27) {
            val current = _preHandler
            val pre = if (current !== this) current as Method? else run {
                try {
                    Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                        .let {
                            // The method must be public and static because it is invoked with a
                            // null receiver.
                            val valid = Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)
                            if (valid) it else null
                        }
                } catch (e: Throwable) {
                    null
                }.also {
                    _preHandler = it
                }
            }
            (pre?.invoke(null) as? UncaughtExceptionHandler)?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
