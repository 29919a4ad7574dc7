/*
 * Configuration handed to RodoConnector.init, which keeps it and reads every field from it.
 */
package pl.obsalix.rodo

import pl.obsalix.rodo.RodoConnector.Brand
import pl.obsalix.rodo.RodoConnector.ConsentState

class RodoParams(
    val storage: AnalyticsTracker,
    val colorId: Int,
    val consentState: ConsentState,
    val brand: Brand,
    val englishFallback: Boolean,
)
