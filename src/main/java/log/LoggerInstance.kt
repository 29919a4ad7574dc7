package log

/** The app's logger ([logging.AppLogger]) under the name InstallEndContinuation uses. */
typealias LoggerInstance = logging.AppLogger
