package ug

/** The app's logger ([logging.AppLogger]) under the name LocationUpdates and the widget configuration uses. */
typealias AppLogger = logging.AppLogger
