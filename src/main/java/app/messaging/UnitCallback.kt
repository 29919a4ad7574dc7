/*
 * No-argument callback that does nothing, usable wherever a () -> Unit is expected.
 */
package app.messaging

object UnitCallback : () -> Unit {
    override fun invoke() = Unit
}
