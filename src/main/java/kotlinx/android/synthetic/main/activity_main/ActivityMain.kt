package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation

/** The views of activity_main that WidgetsFragment uses. */
val Activity.bottomNav: PogodaBottomNavigation
    get() = findViewById<PogodaBottomNavigation>(R.id.bottomNav)!!
