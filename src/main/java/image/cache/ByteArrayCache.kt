package image.cache

import logging.Logger
import storage.DiskLruCache
import storage.SizedMemoryCache
import java.io.File
import kotlin.math.max

class ByteArrayCache(
    private val config: MemoryConfig,
    private val logger: Logger?,
) : CacheProvider<ByteArray> {

    private val memoryLock = Any()
    private val diskLock = Any()
    private var memoryCacheValue: SizedMemoryCache<Pair<ByteArray, File>>? = null
    private var diskCacheValue: DiskLruCache? = null


    fun computeCacheSize(): Int {
        // Takes the larger of the two values, so the minimum is a floor. For example, optimistic
        // 4096 and minimum 8192 give 8192.
        val min = max(
            config.optimistic,
            config.minInMemorySizeKB,
        ).toInt()
        logger?.log(" File cache:: max-mem/1024 = ${config.optimistic}, minCacheSize = ${config.minInMemorySizeKB}, selected = $min")
        return min
    }

    override val diskCache: DiskLruCache
        get() = diskCacheValue  ?: synchronized(diskLock) {
            // Checked again inside the lock so that concurrent first callers build only one
            // DiskLruCache and all of them share it.
            diskCacheValue ?: DiskLruCache(config.diskDirectory, config.maxDiskSizeKB.toInt(), logger).also { diskCacheValue = it }
        }

    override val memoryCache: SizedMemoryCache<Pair<ByteArray, File>>
        get() = memoryCacheValue?: synchronized(memoryLock) {
            // Sized once, on first access. Later changes to the config do not resize it.
            memoryCacheValue ?: SizedMemoryCache<Pair<ByteArray, File>>(computeCacheSize()).also { memoryCacheValue = it }
        }
}
