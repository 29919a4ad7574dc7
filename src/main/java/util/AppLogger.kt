package util

/** The app's logger ([logging.AppLogger]) under the name IndicatorsViewModel uses. */
typealias AppLogger = logging.AppLogger
