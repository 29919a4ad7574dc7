package app.types

/**
 * An [Updatable] that is also a [ValueSource].
 */
interface Refreshable<in T, out V> : Updatable<T, V>, ValueSource<V>
