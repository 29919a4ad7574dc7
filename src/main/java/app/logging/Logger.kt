package app.logging

/** The app's logger ([logging.AppLogger]) under the name WebSocketClient and ActionRunnable uses. */
typealias Logger = logging.AppLogger
