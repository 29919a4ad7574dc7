/*
 * Lists the bottom navigation tabs, pairing each menu item id with the navigation graph it shows
 * and a string tag.
 */
package navigation

import pl.obsalix.pogoda.R

/**
 * The tag strings are distinct across all five entries, each built from a shared prefix and the
 * tab's name.
 */
enum class BottomNavTab(
    val id: Int,
    val navigationResId: Int,
    val tag: String
) {
    HOME(
        id = R.id.homeNav,
        navigationResId = R.navigation.home,
        tag = "bottomNavigation#home"
    ),
    H240(
        id = R.id.h240Nav,
        navigationResId = R.navigation.h240,
        tag = "bottomNavigation#240h"
    ),
    D45(
        id = R.id.d45Nav,
        navigationResId = R.navigation.d45,
        tag = "bottomNavigation#45d"
    ),
    MINUTES(
        id = R.id.minutesNav,
        navigationResId = R.navigation.minutes,
        tag = "bottomNavigation#minutes"
    ),
    INDICATORS(
        id = R.id.indicatorsNav,
        navigationResId = R.navigation.indicators,
        tag = "bottomNavigation#indicators"
    )
}
