/*
 * Holds cache sizes in KB and the disk directory; disk size defaults to 5120.
 */
package image.cache

import java.io.File

data class MemoryConfig(
    val minInMemorySizeKB: Long,
    val optimistic: Long,
    val maxDiskSizeKB: Long = 5120L,
    val diskDirectory: File,
)
