package ads

/** What one ad slot loads: its ad unit. */
data class AdData(val adUnitId: String)
