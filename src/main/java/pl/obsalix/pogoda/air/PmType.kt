/*
 * Particulate sizes, each paired with an icon resource and a display label.
 */
package pl.obsalix.pogoda.air

import pl.obsalix.pogoda.R

enum class PmType(val imgResId: Int, val valueLabel: String) {
    PM_1(R.drawable.ic_pm_1, "PM 1"),
    PM_2_5(R.drawable.ic_pm_2_5, "PM 2,5"),
    PM_10(R.drawable.ic_pm_10, "PM 10")
}
