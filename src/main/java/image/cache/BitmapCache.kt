/*
 * Lazily creates, once per instance, an in-memory LRU cache of bitmap and file pairs and a disk
 * cache, both sized from a MemoryConfig. Each getter returns the stored cache if present and
 * otherwise builds it under its own lock, so the two caches can be created independently and in
 * any order.
 */
package image.cache

import android.graphics.Bitmap
import com.clevertap.android.sdk.ILogger
import com.clevertap.android.sdk.utils.DiskMemory
import com.clevertap.android.sdk.utils.InMemoryLruCache
import java.io.File
import kotlin.math.max

class BitmapCache(
    private val config: MemoryConfig,
    private val logger: ILogger?,
) : CacheProvider<Bitmap> {

    private val memoryLock = Any()
    private val diskLock = Any()
    private var memoryCacheValue: InMemoryLruCache<Pair<Bitmap, File>>? = null
    private var diskCacheValue: DiskMemory? = null


    /**
     * Takes the larger of the two config values and narrows it to Int, e.g. optimistic 2048 and
     * minimum 1024 give 2048.
     */
    fun computeCacheSize(): Int {
        val min = max(
            config.optimistic,
            config.minInMemorySizeKB,
        ).toInt()
        logger?.verbose("Image cache:: max-mem/1024 = ${config.optimistic}, minCacheSize = ${config.minInMemorySizeKB}, selected = $min")
        return min
    }

    override val diskCache: DiskMemory
        get() = diskCacheValue  ?: synchronized(diskLock) {
            // Checked again inside the lock so that only one DiskMemory is ever built per
            // instance.
            diskCacheValue ?: DiskMemory(config.diskDirectory, config.maxDiskSizeKB.toInt(), logger).also { diskCacheValue = it }
        }

    override val memoryCache: InMemoryLruCache<Pair<Bitmap, File>>
        get() = memoryCacheValue?: synchronized(memoryLock) {
            memoryCacheValue ?: InMemoryLruCache<Pair<Bitmap, File>>(computeCacheSize()).also { memoryCacheValue = it }
        }
}
