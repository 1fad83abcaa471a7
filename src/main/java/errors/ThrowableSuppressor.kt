/*
 * Overrides the Kotlin standard library's platform hook for adding suppressed exceptions, choosing
 * between the inherited path and Throwable.addSuppressed by the Android API level.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package errors

import kotlin.internal.PlatformImplementations

open class ThrowableSuppressor : PlatformImplementations() {
  final override fun addSuppressed(cause: Throwable, exception: Throwable) {
    // For example level 18 uses the inherited path, while level 21 or a null level calls
    // cause.addSuppressed directly.
    SdkVersion.instance.sdkInt
      ?.takeIf { it < 19 }
      ?.let { super.addSuppressed(cause, exception) }
      ?: cause.addSuppressed(exception)
  }

  private class SdkVersion private constructor() {
    // Android API level read reflectively; null when not running on Android.
    val sdkInt: Int? = runCatching {
      Class.forName("android.os.Build\$VERSION")
        .getField("SDK_INT")[null] as? Int
    }.getOrNull()?.takeIf { it > 0 }

    companion object {
      /**
       * Created once when SdkVersion is first used, so the reflective lookup runs only once.
       */
      val instance = SdkVersion()
    }
  }
}
