package diagnostics

/** The app's logger ([logging.AppLogger]) under the name PogodaApplication uses. */
typealias Logger = logging.AppLogger
