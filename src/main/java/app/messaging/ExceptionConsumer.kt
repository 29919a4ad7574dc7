/*
 * Exception callback that accepts any exception and ignores it.
 */
package app.messaging

object ExceptionConsumer : (Exception) -> Unit {
    override fun invoke(it: Exception) = Unit
}
