package app.threads

object ThreadLocalSlots {
    @JvmField
    val MAIN_SLOT = 0

    init {
        // The four thread-local slots are created once at class load; the array is not kept
        arrayOfNulls<ThreadLocal<Any?>>(4)
            .apply {
                for (i in indices) {
                    set(i, ThreadLocal())
                }
            }
    }
}
