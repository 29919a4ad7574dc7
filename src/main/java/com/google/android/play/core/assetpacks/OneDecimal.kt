package com.google.android.play.core.assetpacks

import java.math.BigDecimal
import kotlin.math.roundToLong

/**
 * The app's small helpers.
 */
object OneDecimal {
    /** Rounds to one decimal place, e.g. 0.1 + 0.2 gives 0.3. */
    @JvmStatic
    fun round(value: Double): Double = (value * 10).roundToLong() / 10.0

    /** The value as text with at most one decimal place, e.g. 2.0 gives "2" and 1.26 gives "1.3". */
    @JvmStatic
    fun format(value: Double): String = BigDecimal.valueOf(round(value)).stripTrailingZeros().toPlainString()
}
