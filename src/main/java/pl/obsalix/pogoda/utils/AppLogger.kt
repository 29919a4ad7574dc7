package pl.obsalix.pogoda.utils

/** The app's logger ([logging.AppLogger]) under the name HoursDetailContainerViewModel uses. */
typealias AppLogger = logging.AppLogger
