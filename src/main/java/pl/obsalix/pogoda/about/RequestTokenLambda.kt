/*
 * Given a registration token, which may be null, builds one CopyTokenLambda bound to it and passes
 * an HMS and a GMS id fetcher, both wrapping that lambda, to ImplementationSwitch.select.
 */
package pl.obsalix.pogoda.about

import pl.obsalix.msb.core.GmsIdFetcher
import pl.obsalix.msb.core.HmsIdFetcher
import pl.obsalix.msb.core.ImplementationSwitch

class RequestTokenLambda(private val fragment: AboutAppFragment) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val token = value as String?
        val context = fragment.requireContext()
        val copyTokenLambda = CopyTokenLambda(fragment, token)
        ImplementationSwitch.select(HmsIdFetcher(context, copyTokenLambda), GmsIdFetcher(copyTokenLambda))
    }
}
