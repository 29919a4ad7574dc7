/*
 * Builds weather parameter groups that are ready for display. Each EnvironmentalParam pairs a
 * category with an ordered list of items, and every item holds its value already turned into a
 * String, plus a unit and an icon. Each ParamFactory function takes raw readings, formats them and
 * uses listOfNotNull to drop readings that are null, or a wind direction that is unknown, so only
 * items with a value remain. rain delegates to build, which tags the sum in millimeters, while
 * snow repeats the same layout with centimeters.
 */
package app.weather.params

import app.weather.response.UvIndexResponse
import com.google.android.play.core.assetpacks.OneDecimal
import pl.obsalix.backend.pojo.weather.WindDirection

/**
 * Both this class and ParamItem are data classes, so two groups are equal when their type and
 * every item match, including the formatted strings.
 */
data class EnvironmentalParam(
    val type: ParamType,
    val params: List<ParamItem>
) {
    /**
     * The factory never checks the category against the item types it contains, so build accepts
     * any ParamType.
     */
    enum class ParamType {
        PRECIPITATION, TEMPERATURE, WIND,
        RAIN, SNOW, HUMIDITY,
        SUN, CLOUDS, STORMS,
        COMFORT, LOADER
    }

    /**
     * value is already a display string, so any comparison or arithmetic must happen on the inputs
     * before formatting. unit is nullable, but every factory function here passes a non-null unit
     * and uses NoUnit where no unit applies.
     */
    data class ParamItem(
        val type: ItemType,
        val value: String,
        val unit: Unit?,
        val icon: Icon = Icon.NoIcon
    ) {
        enum class ItemType {
            SUM, PROBABILITY, DURATION,
            DURATION_SUN,
            SENSED, MIN_TEMP, DEW_POINT,
            DIRECTION, SPEED, GUST,
            OUTDOOR, INDOOR,
            UV_INDEX,
            CLOUDY, CEILING, VISIBILITY,
            PRESSURE, LOADER
        }

        /**
         * Each unit carries two texts, symbol and name. NoUnit has both empty. Being sealed
         * objects, the units allow an exhaustive when without an else branch.
         */
        sealed class Unit(val symbol: String, val name: String) {
            object MillimeterUnit : Unit("mm", "мм")
            object CentimeterUnit : Unit("cm", "см")
            object CelsiusUnit : Unit("°C", "°C")
            object HectopascalUnit : Unit("hPa", "гПа")
            object HourUnit : Unit("h", "год")
            object KmhUnit : Unit("km/h", "км/год")
            object KmUnit : Unit("km", "км")
            object MeterUnit : Unit("m", "м")
            object PercentUnit : Unit("%", "%")
            object NoUnit : Unit("", "")
        }

        /**
         * value is shared by all icons. NoIcon fixes it at 0f, while WIND and PRESSURE forward d,
         * so callers can read Icon.value without checking the subtype.
         */
        sealed class Icon(val value: Float) {
            object NoIcon : Icon(0f)
            data class WIND(val d: Float) : Icon(d)
            data class PRESSURE(val d: Float) : Icon(d)
        }
    }

    object ParamFactory {

        /**
         * Reusing build tags the rain sum in millimeters. Example: rain(2.0, 40, null) yields only
         * a SUM item and a PROBABILITY item.
         */
        fun rain(sum: Double, probability: Int, duration: Double?): EnvironmentalParam {
            return build(ParamType.RAIN, sum, probability, duration)
        }

        /**
         * Same SUM, PROBABILITY, DURATION layout as build, written out so the sum uses
         * CentimeterUnit. Probability is always present, and duration is dropped when null.
         */
        fun snow(sum: Double, probability: Int, duration: Double?): EnvironmentalParam {
            return EnvironmentalParam(
                ParamType.SNOW,
                listOfNotNull(
                    ParamItem(
                        ParamItem.ItemType.SUM, OneDecimal.format(sum), ParamItem.Unit.CentimeterUnit
                    ),
                    ParamItem(
                        ParamItem.ItemType.PROBABILITY, probability.toString(), ParamItem.Unit.PercentUnit
                    ),
                    duration?.let {
                        ParamItem(
                            ParamItem.ItemType.DURATION, OneDecimal.format(it), ParamItem.Unit.HourUnit
                        )
                    }
                )
            )
        }

        /**
         * The direction item is left out when direction equals WindDirection.UNKNOWN, so the list
         * holds either three items or two. Its icon angle comes from direction.fromAngle.
         */
        fun wind(direction: WindDirection, speed: Int, gust: Int) =
            EnvironmentalParam(
                ParamType.WIND,
                listOfNotNull(
                    if (direction != WindDirection.UNKNOWN) ParamItem(
                        ParamItem.ItemType.DIRECTION,
                        direction.label,
                        unit = ParamItem.Unit.NoUnit,
                        icon = ParamItem.Icon.WIND(direction.fromAngle)
                    ) else null,
                    ParamItem(
                        ParamItem.ItemType.SPEED, speed.toString(), ParamItem.Unit.KmhUnit
                    ),
                    ParamItem(
                        ParamItem.ItemType.GUST, gust.toString(), ParamItem.Unit.KmhUnit
                    )
                )
            )

        /**
         * The UV index item is always included and has no unit. Sunshine duration uses
         * DURATION_SUN rather than the DURATION type used by rain and snow, and is omitted when
         * null.
         */
        fun sun(uvIndex: UvIndexResponse, duration: Double?) =
            EnvironmentalParam(
                ParamType.SUN,
                listOfNotNull(
                    ParamItem(
                        ParamItem.ItemType.UV_INDEX, uvIndex.value.toString(), ParamItem.Unit.NoUnit
                    ),
                    duration?.let {
                        ParamItem(
                            ParamItem.ItemType.DURATION_SUN, OneDecimal.format(it), ParamItem.Unit.HourUnit
                        )
                    }
                )
            )

        /**
         * Items come out as sensed, then minimum, then dew point, which is not the parameter order
         * (dew before min). Example: temperature(5, null, 2) gives SENSED "5" and MIN_TEMP "2",
         * both in °C.
         */
        fun temperature(sensed: Int, dew: Int?, min: Int?) =
            EnvironmentalParam(
                ParamType.TEMPERATURE,
                listOfNotNull(
                    ParamItem(
                        ParamItem.ItemType.SENSED, sensed.toString(), ParamItem.Unit.CelsiusUnit
                    ),
                    min?.let {
                        ParamItem(
                            ParamItem.ItemType.MIN_TEMP, it.toString(), ParamItem.Unit.CelsiusUnit
                        )
                    },
                    dew?.let {
                        ParamItem(
                            ParamItem.ItemType.DEW_POINT, it.toString(), ParamItem.Unit.CelsiusUnit
                        )
                    }
                )
            )

        /**
         * Both readings are non-null, so plain listOf always produces exactly two percent items.
         */
        fun humidity(outdoor: Int, indoor: Int) =
            EnvironmentalParam(
                ParamType.HUMIDITY,
                listOf(
                    ParamItem(
                        ParamItem.ItemType.OUTDOOR, outdoor.toString(), ParamItem.Unit.PercentUnit
                    ),
                    ParamItem(
                        ParamItem.ItemType.INDOOR, indoor.toString(), ParamItem.Unit.PercentUnit
                    )
                )
            )

        /**
         * Output order is cloudiness, then ceiling from cloudBase in meters, then visibility in
         * km, which again differs from the parameter order. The two nullable readings are skipped
         * when null.
         */
        fun clouds(cloudiness: Int, visibility: Int?, cloudBase: Int?) =
            EnvironmentalParam(
                ParamType.CLOUDS,
                listOfNotNull(
                    ParamItem(
                        ParamItem.ItemType.CLOUDY, cloudiness.toString(), ParamItem.Unit.PercentUnit
                    ),
                    cloudBase?.let {
                        ParamItem(
                            ParamItem.ItemType.CEILING, it.toString(), ParamItem.Unit.MeterUnit
                        )
                    },
                    visibility?.let {
                        ParamItem(
                            ParamItem.ItemType.VISIBILITY, it.toString(), ParamItem.Unit.KmUnit
                        )
                    }
                )
            )

        /**
         * Three LOADER items with empty values and NoUnit. The explicit NoIcon on the last two
         * equals the default, so all three items compare equal.
         */
        fun loader(): EnvironmentalParam {
            return EnvironmentalParam(
                ParamType.LOADER,
                listOf(
                    ParamItem(
                        ParamItem.ItemType.LOADER, "", ParamItem.Unit.NoUnit
                    ),
                    ParamItem(
                        ParamItem.ItemType.LOADER, "", ParamItem.Unit.NoUnit, icon = ParamItem.Icon.NoIcon
                    ),
                    ParamItem(
                        ParamItem.ItemType.LOADER, "", ParamItem.Unit.NoUnit,
                        icon = ParamItem.Icon.NoIcon
                    )
                )
            )
        }

        /**
         * sum is always present in millimeters, while probability and duration each appear only
         * when non-null. Example: build(ParamType.RAIN, 1.25, null, 3.0) gives a SUM item and an
         * hours DURATION item, both formatted with OneDecimal.format, and no PROBABILITY item.
         */
        fun build(
            type: ParamType, sum: Double, probability: Int?, duration: Double?
        ) = EnvironmentalParam(
            type,
            listOfNotNull(
                ParamItem(
                    ParamItem.ItemType.SUM, OneDecimal.format(sum), ParamItem.Unit.MillimeterUnit
                ),
                probability?.let {
                    ParamItem(
                        ParamItem.ItemType.PROBABILITY, it.toString(), ParamItem.Unit.PercentUnit
                    )
                },
                duration?.let {
                    ParamItem(
                        ParamItem.ItemType.DURATION, OneDecimal.format(it), ParamItem.Unit.HourUnit
                    )
                }
            )
        )
    }
}
