package creation.extras

/**
 * Implementation of [CreationExtras] that allows changing its extras.
 */
class MutableCreationExtras internal constructor(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        // Copies the entries; later set calls here leave initialExtras unchanged.
        map.putAll(initialExtras.map)
    }

    /**
     * Get Value from [CreationExtras] by [Key]
     */
    override fun <T> get(key: Key<T>): T? {
        // set stores a T under a Key<T>, which keeps this cast sound.
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    /**
     * Set value by [key]
     */
    operator fun <T> set(key: Key<T>, t: T) {
        // A null value makes get return null, the same as a missing key.
        map[key] = t
    }
}
