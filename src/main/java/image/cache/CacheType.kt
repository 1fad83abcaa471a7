/*
 * Sealed tags for the three forms that cached data can be read as.
 */
package image.cache

import android.graphics.Bitmap
import java.io.File

sealed class CacheType<A> {

    object BytesType: CacheType<ByteArray>()
    object BitmapType: CacheType<Bitmap>()
    object FileType: CacheType<File>()
}
