package image.cache

import android.graphics.Bitmap
import logging.Logger
import storage.DiskLruCache
import storage.SizedMemoryCache
import java.io.File
import kotlin.math.max

class BitmapCache(
    private val config: MemoryConfig,
    private val logger: Logger?,
) : CacheProvider<Bitmap> {

    private val memoryLock = Any()
    private val diskLock = Any()
    private var memoryCacheValue: SizedMemoryCache<Pair<Bitmap, File>>? = null
    private var diskCacheValue: DiskLruCache? = null


    fun computeCacheSize(): Int {
        // The floor applies here too. For example, optimistic 16384 and minimum 8192 give 16384.
        val min = max(
            config.optimistic,
            config.minInMemorySizeKB,
        ).toInt()
        logger?.log("Image cache:: max-mem/1024 = ${config.optimistic}, minCacheSize = ${config.minInMemorySizeKB}, selected = $min")
        return min
    }

    override val diskCache: DiskLruCache
        get() = diskCacheValue  ?: synchronized(diskLock) {
            // Checked again inside the lock so that only one DiskLruCache is ever built per
            // instance.
            diskCacheValue ?: DiskLruCache(config.diskDirectory, config.maxDiskSizeKB.toInt(), logger).also { diskCacheValue = it }
        }

    override val memoryCache: SizedMemoryCache<Pair<Bitmap, File>>
        get() = memoryCacheValue?: synchronized(memoryLock) {
            // Built lazily, so computeCacheSize runs and logs only on first access.
            memoryCacheValue ?: SizedMemoryCache<Pair<Bitmap, File>>(computeCacheSize()).also { memoryCacheValue = it }
        }
}
