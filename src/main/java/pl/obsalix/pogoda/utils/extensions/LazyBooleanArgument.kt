/*
 * Reads a Boolean fragment argument when invoked; an absent key gives false, so only a null
 * arguments Bundle throws.
 */
package pl.obsalix.pogoda.utils.extensions

import androidx.fragment.app.Fragment

class LazyBooleanArgument(
    private val fragment: Fragment,
    private val key: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean(key) ?: throw IllegalStateException("Argument $key is missing")
    }
}
