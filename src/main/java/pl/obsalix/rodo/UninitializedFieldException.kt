/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package pl.obsalix.rodo

class UninitializedFieldException(message: String) : RuntimeException(message)
