/*
 * Picks one link handler from the active mobile services implementation when the object is
 * initialized, and returns that same handler on every access.
 */
package dynamiclink

import applink.AppLinkHandler
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.msb.dynamiclinks.gms.GmsDynamicLinkHandler

internal object DynamicLinkProvider {
    /**
     * With no else branch, this when must cover every MobileServices value.
     */
    private val implementation: DynamicLinkHandler = when (Services.currentImplementation) {
        MobileServices.GMS -> GmsDynamicLinkHandler
        MobileServices.HMS -> AppLinkHandler
    }

    val handler: DynamicLinkHandler
        get() = implementation
}
