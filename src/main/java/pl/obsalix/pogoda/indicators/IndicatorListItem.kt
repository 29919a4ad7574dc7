/*
 * Describes one row of the indicators list: a stable id, a row kind from ItemType and a payload
 * that may be null.
 */
package pl.obsalix.pogoda.indicators

data class IndicatorListItem(
    val itemId: Long,
    val type: ItemType,
    val data: Any?
) {
    override fun toString(): String = "Item(id=$itemId, type=$type, data=$data)"

    enum class ItemType {
        Indicator,
        Header,
        NoData,
        EmptyFavorite,
        AddNewIndicator,
        Space,
        AdFavourite,
        AdHealth,
        AdActivity,
        AdLifestyle,
        AdAllergy
    }
}
