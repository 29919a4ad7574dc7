/*
 * Routes log calls from two entry points into one sink. The named Tree methods format a message
 * and call log. Forest.log appends any stack trace, and dispatch writes the text to Android's log
 * under one tag and then to each tree in treeArray. A Timber tree, planted in Forest's init, sends
 * Timber calls down the same dispatch, so Timber calls made before AppLogger is first used are not
 * forwarded.
 */
package logging

import android.util.Log
import timber.log.Timber

/**
 * The app's logger, built like Timber: every message goes to Android's log and to each planted
 * [Tree]. Calls made through Timber itself are handed on here too, so the app has one forest.
 */
class AppLogger {
    /** A log sink. The named members format the message and hand it to [log]. */
    abstract class Tree {
        abstract fun log(priority: Int, message: String, t: Throwable?)

        fun log(message: String, vararg args: Any?) = prepare(Log.DEBUG, null, message, args)
        fun d(message: String, vararg args: Any?) = prepare(Log.DEBUG, null, message, args)
        fun debug(message: String, vararg args: Any?) = prepare(Log.DEBUG, null, message, args)
        fun info(message: String, vararg args: Any?) = prepare(Log.INFO, null, message, args)
        fun logInfo(message: String, vararg args: Any?) = prepare(Log.INFO, null, message, args)
        fun warn(message: String, vararg args: Any?) = prepare(Log.WARN, null, message, args)
        fun warn(t: Throwable?) = prepare(Log.WARN, t, null, emptyArray())
        fun error(message: String, vararg args: Any?) = prepare(Log.ERROR, null, message, args)
        /**
         * Called with a throwable and no message, error and e log t.toString() as the text, and
         * Forest.log then appends the stack trace.
         */
        fun error(t: Throwable?, message: String? = null, vararg args: Any?) = prepare(Log.ERROR, t, message, args)
        fun e(t: Throwable?, message: String? = null, vararg args: Any?) = prepare(Log.ERROR, t, message, args)
        fun logError(message: String) = prepare(Log.ERROR, null, message, emptyArray())
        fun logError(t: Throwable?) = prepare(Log.ERROR, t, null, emptyArray())
        fun logException(t: Throwable?) = prepare(Log.ERROR, t, null, emptyArray())
        fun exception(t: Throwable?) = prepare(Log.ERROR, t, null, emptyArray())

        private fun prepare(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
            // Arguments are applied only when there are any, so a message with a literal % and no
            // args is logged as it is. For example, ("%d hPa", 1013) gives "1013 hPa", and a
            // pattern that does not match its args throws from format.
            val text = if (message != null && args.isNotEmpty()) message.format(*args) else message
            // With no message, the text is the throwable's toString; with neither a message nor a
            // throwable, an empty string is logged.
            log(priority, text ?: t?.toString() ?: "", t)
        }
    }

    companion object Forest : Tree() {
        private const val TAG = "Pogoda"

        @JvmField
        val trees = ArrayList<Tree>()

        @Volatile
        @JvmField
        var treeArray: Array<Tree> = emptyArray()

        /** The forest itself, under the names its callers use. */
        @JvmStatic val forest: Tree get() = this
        @JvmStatic val logger: Tree get() = this
        @JvmStatic val instance: Tree get() = this
        @JvmStatic val LoggerInstance: Tree get() = this

        init {
            // The Timber tag is ignored, so all Timber output goes out under TAG; Timber has
            // already added any stack trace to message, so dispatch does not add it again.
            Timber.plant(object : Timber.Tree() {
                override fun log(priority: Int, tag: String?, message: String, t: Throwable?) =
                    dispatch(priority, message, t)
            })
        }

        /**
         * For example, "load failed" with an IOException becomes "load failed", a newline and the
         * stack trace; trees receive that full text along with t.
         */
        override fun log(priority: Int, message: String, t: Throwable?) =
            dispatch(priority, if (t == null) message else message + "\n" + Log.getStackTraceString(t), t)

        private fun dispatch(priority: Int, text: String, t: Throwable?) {
            // The system log is written before any tree runs, so it gets the line even if a tree
            // throws.
            Log.println(priority, TAG, text)
            for (tree in treeArray) tree.log(priority, text, t)
        }
    }
}
