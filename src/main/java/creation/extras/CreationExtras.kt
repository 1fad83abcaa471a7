package creation.extras

/**
 * Holds additional values that are looked up by [Key].
 */
abstract class CreationExtras internal constructor() {
    /**
     * MutableCreationExtras copies another instance's entries from this map.
     */
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Key for [CreationExtras]
     */
    interface Key<T>

    /**
     * Get Value from [CreationExtras] by [Key]
     */
    abstract operator fun <T> get(key: Key<T>): T?

    object Empty : CreationExtras() {
        // Holds nothing, so every lookup yields null.
        override fun <T> get(key: Key<T>): T? = null
    }
}
