package app.variance

/**
 * Also a no-argument function type, so a provider can be called directly.
 */
interface ValueProvider<V : Any?> : BannerLoader<V>, () -> V {
    fun get(): V
}
