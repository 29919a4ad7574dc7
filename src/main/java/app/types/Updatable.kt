package app.types

/**
 * A [ValueSource] that can also be applied to an input to produce a value.
 */
interface Updatable<in T, out V> : ValueSource<V>, (T) -> V {
    /**
     * Takes no input, unlike invoking with a T.
     */
    fun refresh()
}
