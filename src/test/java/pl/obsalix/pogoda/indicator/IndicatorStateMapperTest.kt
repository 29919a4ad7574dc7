/*
 * Tests IndicatorStateMapper.reduce as a plain function, with no Android runtime. It starts from a
 * Loading state. A successful load of three forecast days across a month boundary must become a
 * list grouped by month, with per-day texts and colours. A later error result must switch the
 * state to Error and keep that list.
 */
package pl.obsalix.pogoda.indicator

import indicator.IndicatorConditionForecast
import indicator.IndicatorLevel
import java.time.LocalDate
import java.time.Month
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.indicator.Indicator
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.pogoda.R

class IndicatorStateMapperTest {
    private val place = ParcelablePlace(36917, "Warszawa", "mazowieckie", "Polska", "Europe/Warsaw")
    private val indicator = IndicatorWithCondition(Indicator("Bieganie", "Aktywność", 1), null)
    /**
     * The previous state handed to reduce: Loading, with no weather items yet.
     */
    private val loading = IndicatorStateMapper.ViewState(
        IndicatorStateMapper.LoadState.Loading, indicator, null, null, place, false, emptyList()
    )

    @Test
    fun forecastIsGroupedByMonthWithLevelTextsAndAnErrorKeepsTheList() {
        // 2024-11-30 is a Saturday, 2024-12-01 a Sunday
        val forecast = listOf(
            IndicatorConditionForecast(LocalDate.of(2024, 11, 30), 80, IndicatorLevel.HIGH, "Dobre warunki", 1),
            IndicatorConditionForecast(LocalDate.of(2024, 12, 1), 20, IndicatorLevel.LOW, "Słabe warunki", 1),
            IndicatorConditionForecast(LocalDate.of(2024, 12, 2), 50, IndicatorLevel.MEDIUM, "Średnie warunki", 1)
        )
        val loaded = IndicatorStateMapper.reduce(loading,
            IndicatorStateMapper.LoadResult.LoadedSuccessful(forecast, indicator, null, true, place))

        assertEquals(IndicatorStateMapper.LoadState.Loaded, loaded.state)
        // A Header comes before each month's first day. November holds one day and December two,
        // which gives Header, Weather, Header, Weather, Weather.
        assertEquals(listOf(Item.ItemType.Header, Item.ItemType.Weather, Item.ItemType.Header, Item.ItemType.Weather, Item.ItemType.Weather),
            loaded.weather.map { it.type })
        assertEquals(listOf(Month.NOVEMBER, Month.DECEMBER), loaded.weather.filter { it.type == Item.ItemType.Header }.map { it.data })
        val days = loaded.weather.mapNotNull { it.data as? IndicatorWeather }
        assertEquals(listOf("Dobre warunki", "Słabe warunki", "Średnie warunki"), days.map { it.conditionLabel })
        // Only Sunday 1 December gets the holiday colour; Saturday keeps the default one.
        assertEquals(listOf(R.color.fontDefault, R.color.fontHoliday, R.color.fontDefault), days.map { it.dayColorRes })
        // Saturday and Sunday are bold; Monday 2 December is not.
        assertEquals(listOf(true, true, false), days.map { it.isDayBold })
        // The colour follows the level: HIGH maps to indicator_high, LOW to indicator_low and
        // MEDIUM to indicator_medium.
        assertEquals(listOf(R.color.indicator_high, R.color.indicator_low, R.color.indicator_medium), days.map { it.conditionColorRes })

        val failed = IndicatorStateMapper.reduce(loaded, IndicatorStateMapper.LoadResult.LoadedError(IllegalStateException("offline")))
        assertEquals(IndicatorStateMapper.LoadState.Error, failed.state)
        // An error replaces only the state; the previously loaded list carries over unchanged.
        assertEquals(loaded.weather, failed.weather)
    }
}
