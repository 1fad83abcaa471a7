/*
 * Declares keyed access to values paired with files: storing raw bytes or pairs, and reading
 * entries back as a requested CacheType.
 */
package image.cache

import java.io.File

interface CacheStore<T> {
    fun getPair(key: String): Pair<T, File>?

    fun contains(key: String): Boolean

    fun putBytes(key: String, bytes: ByteArray): File

    fun putPair(key: String, value: Pair<T, File>): Boolean

    fun <A> readAs(key: String, type: CacheType<A>): A

    fun <A> readAsOrNull(key: String, type: CacheType<A>): A?

    fun loadPair(key: String): Pair<T, File>?

    fun fileFor(key: String): File?
}
