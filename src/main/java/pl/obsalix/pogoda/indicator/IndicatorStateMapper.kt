/*
 * Turns loading results for an indicator screen into the state its view renders, alongside the
 * navigation and click event types that screen uses. reduce folds each LoadResult into a copy of
 * the current ViewState, so fields that a result does not carry keep their previous values. A
 * successful result also flattens its daily forecasts into one list of month headers and day rows.
 */
package pl.obsalix.pogoda.indicator

import java.time.DayOfWeek

import app.icons.WeatherType
import app.icons.indicatorColor
import place.Place
import indicator.IndicatorConditionForecast

import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.R

object IndicatorStateMapper {

    /**
     * An immutable snapshot that reduce only replaces with modified copies; cause holds the
     * throwable after an error and is reset to null by a successful load.
     */
    data class ViewState(
        val state: LoadState,
        val indicator: IndicatorWithCondition,
        val indicatorSupplement: CachedObjectSupplement?,
        val cause: Throwable?,
        val place: Place,
        val isFavorite: Boolean,
        val weather: List<Item>
    )

    enum class LoadState {
        Loading, Error, Loaded
    }

    /**
     * LoadedSuccessful carries raw forecasts that reduce converts into Items, while LoadedError
     * carries only the failure.
     */
    sealed class LoadResult {
        data class LoadedSuccessful(
            val weather: List<IndicatorConditionForecast>,
            val indicator: IndicatorWithCondition,
            val indicatorSupplement: CachedObjectSupplement?,
            val isFavorite: Boolean,
            val place: Place
        ) : LoadResult()

        data class LoadedError(
            val cause: Throwable
        ) : LoadResult()
    }

    sealed class NavigationEvent {
        object Back : NavigationEvent()
        data class NavigateToWeather(val weather: IndicatorWeather) : NavigationEvent()
    }

    sealed class ClickEvent {
        object Retry : ClickEvent()
        object Close : ClickEvent()
        object Refresh : ClickEvent()
        data class WeatherClick(val weather: IndicatorWeather) : ClickEvent()
    }

    /**
     * An error keeps the previous weather list, indicator and favorite flag and drops only the
     * supplement; reduce never sets Loading.
     */
    fun reduce(current: ViewState, result: LoadResult): ViewState = when(result) {
        is LoadResult.LoadedError -> current.copy(
            state = LoadState.Error,
            indicatorSupplement = null,
            cause = result.cause
        )
        is LoadResult.LoadedSuccessful -> {
            val state = LoadState.Loaded
            // Each day row carries this place; Sunday rows get the holiday font colour, while the
            // boolean that follows is true for both Saturday and Sunday.
            val place = result.place
            // Days are grouped by month, each group preceded by a month header
            val months = result.weather
                    .groupBy { it.date.month }
                    .flatMap { (month, weather) -> listOf(
                            Item(month.hashCode().toLong(), Item.ItemType.Header, month)
                    ) + weather.map { item -> Item(item.date.hashCode().toLong(), Item.ItemType.Weather, item.let { weatherViewObject ->
                            IndicatorWeather(
                                weatherViewObject.date,
                                weatherViewObject.date.dayOfMonth.toString(),
                                weatherViewObject.date.dayOfWeek,
                                if (weatherViewObject.date.dayOfWeek == DayOfWeek.SUNDAY) R.color.fontHoliday else R.color.fontDefault,
                                weatherViewObject.date.dayOfWeek == DayOfWeek.SATURDAY || weatherViewObject.date.dayOfWeek == DayOfWeek.SUNDAY,
                                WeatherType.findByType(weatherViewObject.iconId).drawableId,
                                weatherViewObject.msg,
                                indicatorColor(weatherViewObject.level),
                                place
                            )
                        }
                    ) }
                }
            // For example, forecasts for 30 and 31 March and 1 April give five items: a March
            // header, two day rows, an April header and one day row. groupBy keys on the month
            // alone, so the same month in different years falls into one group, and groups keep
            // the order in which their months first appear.
            current.copy(
                state = state,
                indicator = result.indicator,
                indicatorSupplement = result.indicatorSupplement,
                cause = null,
                isFavorite = result.isFavorite,
                weather = months
            )
        }
    }
}
