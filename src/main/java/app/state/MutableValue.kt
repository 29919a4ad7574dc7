/*
 * Extends ValueHolder with a setter, so holders of this type can be written as well as read.
 */
package app.state

interface MutableValue<T> : ValueHolder<T> {
    fun setValue(value: T?)
}
