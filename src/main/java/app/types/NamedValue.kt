package app.types

/**
 * A value that carries a [name].
 */
interface NamedValue<out R> {
    /**
     * Declared as val, so callers can read it but never assign it.
     */
    val name: String
}
