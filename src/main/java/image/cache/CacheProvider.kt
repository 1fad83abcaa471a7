package image.cache

import storage.DiskLruCache
import storage.SizedMemoryCache
import java.io.File

/**
 * Each memory entry pairs the value with a File.
 */
interface CacheProvider<T> {
    val diskCache: DiskLruCache
    val memoryCache: SizedMemoryCache<Pair<T, File>>
}
