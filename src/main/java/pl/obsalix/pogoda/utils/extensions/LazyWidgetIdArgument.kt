/*
 * Reads the widget id under a fixed key when invoked; getInt returns 0 for an absent key, so only
 * null arguments throw.
 */
package pl.obsalix.pogoda.utils.extensions

import androidx.fragment.app.Fragment

class LazyWidgetIdArgument(
    private val fragment: Fragment
) : () -> Int {
    private val key: String = "ARGS_WIDGET_ID"

    override fun invoke(): Int {
        return fragment.arguments?.getInt(key) ?: throw IllegalStateException("Argument $key is missing")
    }
}
