/*
 * Provides, per instance, a lazily built in-memory LRU cache of byte array and file pairs plus a
 * disk cache, each sized from a MemoryConfig. The memory cache capacity comes from
 * computeCacheSize, and each getter creates its cache at most once under a lock kept separate from
 * the other cache's lock.
 */
package image.cache

import com.clevertap.android.sdk.ILogger
import com.clevertap.android.sdk.utils.DiskMemory
import com.clevertap.android.sdk.utils.InMemoryLruCache
import java.io.File
import kotlin.math.max

class ByteArrayCache(
    private val config: MemoryConfig,
    private val logger: ILogger?,
) : CacheProvider<ByteArray> {

    private val memoryLock = Any()
    private val diskLock = Any()
    private var memoryCacheValue: InMemoryLruCache<Pair<ByteArray, File>>? = null
    private var diskCacheValue: DiskMemory? = null


    /**
     * The result never drops below minInMemorySizeKB; a larger optimistic value, such as 4096 over
     * 1024, wins.
     */
    fun computeCacheSize(): Int {
        val min = max(
            config.optimistic,
            config.minInMemorySizeKB,
        ).toInt()
        logger?.verbose(" File cache:: max-mem/1024 = ${config.optimistic}, minCacheSize = ${config.minInMemorySizeKB}, selected = $min")
        return min
    }

    override val diskCache: DiskMemory
        get() = diskCacheValue  ?: synchronized(diskLock) {
            // Checked again inside the lock so that concurrent first callers build only one
            // DiskMemory and all of them share it.
            diskCacheValue ?: DiskMemory(config.diskDirectory, config.maxDiskSizeKB.toInt(), logger).also { diskCacheValue = it }
        }

    override val memoryCache: InMemoryLruCache<Pair<ByteArray, File>>
        get() = memoryCacheValue?: synchronized(memoryLock) {
            // The capacity is computed only on the first access that builds the cache.
            memoryCacheValue ?: InMemoryLruCache<Pair<ByteArray, File>>(computeCacheSize()).also { memoryCacheValue = it }
        }
}
