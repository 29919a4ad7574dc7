/*
 * Turns a list of indicator conditions into the flat row list for the indicators screen, and
 * declares the load, view and event types used around that list. buildItemsData pulls the
 * favourite indicators out first, so none of them appears twice. It groups the rest by category
 * and moves categories with no condition data to the end. It then emits a spacer, the favourites
 * section or an empty-favourites placeholder, and one section per category through
 * buildIndicatorItems. It also reports where the first non-favourite header lands.
 */
package pl.obsalix.pogoda.indicators

import indicators.IndicatorData
import locale.Language
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.backend.store.cache.CachedObjectSupplement

object IndicatorItems {

    data class ItemsData(
        val items: List<IndicatorListItem>,
        val firstNonFavoriteHeaderIndex: Int
    )

    sealed class LoadResult {
        data class LoadedError(
            val cause: ApiCommunicationException
        ) : LoadResult()

        /**
         * firstNonFavoriteHeaderIndex carries the value computed by buildItemsData.
         */
        data class LoadedSuccessful(
            val indicators: List<IndicatorListItem>,
            val firstNonFavoriteHeaderIndex: Int,
            val supplement: CachedObjectSupplement?
        ) : LoadResult()
    }

    enum class LoadState {
        Loading,
        Error,
        Loaded
    }

    data class ViewState(
        val state: LoadState,
        val indicators: List<IndicatorListItem>,
        val firstNonFavoriteHeaderIndex: Int,
        val supplement: CachedObjectSupplement?,
        val cause: Throwable?
    )

    sealed class NavigationEvent {
        data class NavigateToIndicator(val indicator: IndicatorWithCondition) : NavigationEvent()
    }

    sealed class ListEvent {
        object NoOpEvent : ListEvent()
        data class IndicatorClick(val indicator: IndicatorWithCondition) : ListEvent()
        data class FavoriteAdd(val item: IndicatorWithCondition) : ListEvent()
        data class FavoriteRemove(val item: IndicatorWithCondition) : ListEvent()
    }

    fun buildItemsData(
        conditions: List<IndicatorWithCondition>,
        favoritesId: Set<Long>,
        compact: Boolean
    ): ItemsData {
        // Working copy, so removing favourites does not modify the caller's list.
        val mutConditions = conditions.toMutableList()
        val itemList = mutableListOf<IndicatorListItem>()

        // Favourites follow the iteration order of favoritesId. An id with no matching condition
        // is dropped, and find takes the first condition carrying that id.
        val favoritesConditions = favoritesId
            .mapNotNull { id ->
                mutConditions.find { it.indicator.id == id }
            }
            .toList()
        // Favourites are removed from the pool so they are not listed again under their own
        // category.
        mutConditions.removeAll(favoritesConditions)

        // groupBy keeps categories in order of first appearance, and LinkedHashMap preserves that
        // order for the reordering below.
        val conditionsByCategory = mutConditions.groupBy { it.indicator.category }
        val orderedConditionsByCategory = LinkedHashMap(conditionsByCategory)

        // Categories without any condition data are moved to the end, keeping their order
        conditionsByCategory.entries.forEach { mutEntry ->
            if (mutEntry.value.all { it.condition == null }) {
                // Removing and re-inserting moves the key to the end of the LinkedHashMap. The
                // loop iterates the original map, so the map being changed is never the one being
                // iterated. For example, with A, B and C where A and C have no data, the order
                // becomes B, A, C.
                orderedConditionsByCategory.remove(mutEntry.key)
                orderedConditionsByCategory[mutEntry.key] = mutEntry.value
            }
        }

        // Constant id, so the spacer row keeps the same id across rebuilds.
        itemList += IndicatorListItem(
            -1465560057L,
            IndicatorListItem.ItemType.Space, Unit
        )

        // Index 0 is the spacer and index 1 is the favourites header or the placeholder, so with
        // no favourites the first category header sits at 2. With three favourites that have data,
        // the header is at 1, items fill 2 to 4, and the next header is at 5.
        var firstNonFavoriteHeaderIndex = 2

        if (favoritesConditions.isEmpty()) {
            itemList += IndicatorListItem(
                1832023443L,
                IndicatorListItem.ItemType.EmptyFavorite, Unit
            )
        } else {
            itemList += buildIndicatorItems(
                IndicatorCategory.FAVOURITE.localizedName(),
                favoritesConditions,
                true,
                compact
            )
            firstNonFavoriteHeaderIndex += favoritesConditions.size
            // Adds one for the NoData row that a non-compact build puts after the favourites
            // header.
            if (favoritesConditions.all { it.condition == null })
                firstNonFavoriteHeaderIndex += 1
        }

        orderedConditionsByCategory.entries.forEach { subMutEntry ->
            itemList +=
                buildIndicatorItems(
                    subMutEntry.key,
                    subMutEntry.value,
                    false, compact
                )
        }

        return ItemsData(itemList, firstNonFavoriteHeaderIndex)
    }


    /**
     * Each category keeps its Polish and Ukrainian names. mapByName maps both spellings to the
     * constant, so a header lookup works with either language's name.
     */
    enum class IndicatorCategory(plName: String, uaName: String) {
        HEALTH("Zdrowie", "Здоров'я"),
        ACTIVITY("Aktywność", "Активність"),
        LIFESTYLE("Styl życia", "Стиль життя"),
        ALLERGY("Alergie", "Алергія"),
        FAVOURITE("Ulubione", "Улюблене");

        private val names: List<String>

        companion object {
            val mapByName =
                values().map {
                    it.names.map { name -> name to it }
                }.flatten().toMap()
        }

        init {
            names = listOf(plName, uaName)
        }

        /**
         * Ukrainian is used only when the language preference equals its locale code; any other
         * value gives Polish.
         */
        fun localizedName(): String = if (AppPreferences.language.value == Language.UKRAINIAN.localeCode)
            names[1]
        else names[0]
    }

    private fun buildIndicatorItems(
        categoryName: String,
        conditions: List<IndicatorWithCondition>,
        inFavorites: Boolean,
        compact: Boolean
    ): ArrayList<IndicatorListItem> {
        val itemList = ArrayList<IndicatorListItem>()

        // The header id is the negated hash of the category name, so a category keeps the same id
        // between builds. Names missing from mapByName fall back to FAVOURITE.
        itemList += IndicatorListItem(
            -categoryName.hashCode().toLong(),
            IndicatorListItem.ItemType.Header,
            IndicatorCategory.mapByName.getOrDefault(categoryName, IndicatorCategory.FAVOURITE)
        )

        // The NoData row appears only in non-compact mode and only when every condition in the
        // section is null.
        if (!compact && conditions.all { it.condition == null }) {
            itemList +=
                IndicatorListItem(
                    -(categoryName + "_no_data").hashCode().toLong(),
                    IndicatorListItem.ItemType.NoData,
                    IndicatorCategory.mapByName.getOrDefault(categoryName, IndicatorCategory.FAVOURITE)
                )
        }

        conditions.forEach { subMutEntry ->
            val data = IndicatorData(subMutEntry, inFavorites, compact)
            itemList += IndicatorListItem(
                subMutEntry.indicator.id,
                IndicatorListItem.ItemType.Indicator, data
            )
        }

        return itemList
    }


}
