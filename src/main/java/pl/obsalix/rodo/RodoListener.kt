package pl.obsalix.rodo

/**
 * The name the app implements; there the simple name AnalyticsTracker is another class.
 */
typealias RodoListener = AnalyticsTracker
