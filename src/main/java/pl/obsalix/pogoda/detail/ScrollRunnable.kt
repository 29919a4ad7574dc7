/*
 * When posted, passes the stored position to the component's scroll callback.
 */
package pl.obsalix.pogoda.detail

class ScrollRunnable(private val navigation: DetailNavigationComponent, private val selectedItem: Int) : Runnable {
    override fun run() {
        navigation.scrollCallback.invoke(selectedItem)
    }
}
