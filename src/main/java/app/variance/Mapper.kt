package app.variance

/**
 * V is declared out, so a Mapper producing a subtype can stand in for one producing its supertype.
 */
interface Mapper<T : Any?, out V : Any?> : BannerLoader<V>, (T) -> V {

    interface Converter<T : Any?, out V : Any?> : ConverterBase, (T) -> V

    fun getConverter(): Converter<T, V>
}
