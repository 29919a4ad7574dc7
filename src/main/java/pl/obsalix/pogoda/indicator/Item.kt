/*
 * Pairs an id and an untyped payload with a type saying what kind of list entry it is.
 */
package pl.obsalix.pogoda.indicator

data class Item(val id: Long, val type: ItemType, val data: Any?) {
    enum class ItemType {
        Weather,
        Header,
        AdIndicatorFirst,
        AdIndicatorSecond
    }
}
