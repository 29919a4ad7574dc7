package app.types

/**
 * A [ValueSource] that can be invoked for its value and can be reset.
 */
interface Resettable<V : Any> : ValueSource<V>, () -> V {
    /** Returns the current value. */
    fun current(): V

    /** Resets the value. */
    fun reset()
}
