/*
 * Logs its argument, which must be an Exception, as an error through Timber.
 */
package pl.obsalix.pogoda.about

import timber.log.Timber

object LogErrorLambda : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val e = value as Exception
        Timber.e(e)
    }
}
