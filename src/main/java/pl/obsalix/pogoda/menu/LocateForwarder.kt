/*
 * Forwards a locate click to the row listener's locate callback when both are set.
 */
package pl.obsalix.pogoda.menu

class LocateForwarder(private val viewItem: ItemMenuFavorites) : () -> Unit {
    override fun invoke() {
        viewItem.listener?.locateListener?.invoke()
    }
}
