package app.logging

/** The app's logger ([logging.AppLogger]) under the name the splash screen and TableAdapter uses. */
typealias AppLogger = logging.AppLogger
