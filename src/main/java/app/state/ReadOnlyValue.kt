/*
 * Wraps a StateHolder and exposes only its value, reading through to the holder on each access.
 */
package app.state

class ReadOnlyValue<T>(stateHolder: StateHolder<T>) : ValueHolder<T> {
    val delegate: ValueHolder<T> = stateHolder

    override val value: T?
        get() = delegate.value
}
