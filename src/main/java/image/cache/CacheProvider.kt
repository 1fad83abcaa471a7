/*
 * Exposes a disk cache and an LRU memory cache that pairs each value with its file.
 */
package image.cache

import com.clevertap.android.sdk.utils.DiskMemory
import com.clevertap.android.sdk.utils.InMemoryLruCache
import java.io.File

interface CacheProvider<T> {
    val diskCache: DiskMemory
    val memoryCache: InMemoryLruCache<Pair<T, File>>
}
