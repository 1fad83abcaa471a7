/*
 * Builds Handlers whose messages skip vsync barriers: API 28 and above use createAsync, older
 * levels use the three-argument constructor, and a plain Handler is the fallback.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainHandlerFactory {

    /**
     * Runs once, on first access to the object.
     */
    init {
        // Builds the main-thread dispatcher; any failure is swallowed
        runCatching {
            createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (ignore: NoSuchMethodException) {
            // No async constructor available: fall back to a plain handler
            return Handler(looper)
        }
        // A null callback and async set to true.
        return constructor.newInstance(looper, null, true)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
