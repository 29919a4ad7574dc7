/*
 * Tests IndicatorItems.buildItemsData on three indicators in two categories, one of them without a
 * condition. Favourites must get their own section at the top, and a category without data must
 * come last. The test also checks the index of the first header after the favourites section, with
 * and without favourites.
 */
package pl.obsalix.pogoda.indicators

import indicator.IndicatorLevel
import indicators.IndicatorData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.obsalix.backend.pojo.indicator.Indicator
import pl.obsalix.backend.pojo.indicator.IndicatorCondition
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.pogoda.indicators.IndicatorItems.IndicatorCategory
import pl.obsalix.pogoda.indicators.IndicatorListItem.ItemType

@RunWith(RobolectricTestRunner::class)
class IndicatorItemsTest {
    /**
     * A null score gives an indicator with no condition; otherwise it gets a HIGH condition with
     * that score.
     */
    private fun item(id: Long, category: String, score: Int?) = IndicatorWithCondition(
        Indicator("I$id", category, id),
        score?.let { IndicatorCondition(id, it, IndicatorLevel.HIGH, "ok", "") }
    )

    @Test
    fun favouritesComeFirstAndCategoriesWithoutDataGoLast() {
        com.chibatching.kotpref.AppContext.init(RuntimeEnvironment.getApplication())
        val list = listOf(item(1, "Zdrowie", null), item(2, "Aktywność", 70), item(3, "Aktywność", 40))
        val data = IndicatorItems.buildItemsData(list, setOf(3L), false)

        // Trace: Space, favourites header with tile 3, Aktywność header with tile 2, Zdrowie
        // header, NoData, tile 1.
        assertEquals(listOf(ItemType.Space, ItemType.Header, ItemType.Indicator, ItemType.Header, ItemType.Indicator,
            ItemType.Header, ItemType.NoData, ItemType.Indicator), data.items.map { it.type })
        assertEquals(listOf(IndicatorCategory.FAVOURITE, IndicatorCategory.ACTIVITY, IndicatorCategory.HEALTH),
            data.items.filter { it.type == ItemType.Header }.map { it.data })
        val tiles = data.items.mapNotNull { it.data as? IndicatorData }
        // Indicator 3 appears only once, in favourites, and is flagged favourite; 2 and 1 are not.
        assertEquals(listOf(3L to true, 2L to false, 1L to false), tiles.map { it.indicator.indicator.id to it.favorite })
        // Space is at index 0, the favourites header at 1 and its tile at 2, so the first
        // non-favourite header is at 3.
        assertEquals(3, data.firstNonFavoriteHeaderIndex)

        // With no favourites, an EmptyFavorite item holds index 1, so the next header moves up to
        // index 2.
        val none = IndicatorItems.buildItemsData(list, emptySet(), true)
        assertEquals(ItemType.EmptyFavorite, none.items[1].type)
        assertEquals(2, none.firstNonFavoriteHeaderIndex)
    }
}
