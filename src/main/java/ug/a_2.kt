package ug

import logging.AppLogger

/** The app's logger ([AppLogger]) under its short names: a debug, h info, m and g warn, d, e and l error. */
class a_2 {
    companion object a {
        fun a(message: String) = AppLogger.debug(message)
        fun h(message: String, vararg args: Any?) = AppLogger.info(message, *args)
        fun m(message: String) = AppLogger.warn(message)
        fun g(t: Throwable?) = AppLogger.warn(t)
        fun d(t: Throwable?) = AppLogger.error(t)
        fun e(t: Throwable?, message: String) = AppLogger.error(t, message)
        fun l(t: Throwable?) = AppLogger.error(t)
    }
}
