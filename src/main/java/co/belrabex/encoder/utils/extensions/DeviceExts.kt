/*
 * Reads free bytes on the app's external files volume via StatFs and flags one whole megabyte or
 * less as low.
 */
package co.belrabex.encoder.utils.extensions

import android.content.Context
import android.os.StatFs

private const val ONE_MEGABYTE = 1024 * 1024 * 1L

// Returns null when the storage stats cannot be read.
fun Context.getFreeStorage(): Long? = runCatching {
    val path = this.getExternalFilesDir(null)
    val stat = StatFs(path?.path)
    val blockSize = stat.blockSizeLong
    val availableBlocks = stat.availableBlocksLong
    availableBlocks * blockSize
}.getOrNull()

fun Context.isLowStorage(): Boolean = with(getFreeStorage()) {
    // Unknown space becomes Long.MAX_VALUE, so it is never low; division truncates, so 1,999,999
    // bytes gives 1 and counts as low.
    val availableMB = this?.div(ONE_MEGABYTE) ?: Long.MAX_VALUE
    availableMB <= 1
}
