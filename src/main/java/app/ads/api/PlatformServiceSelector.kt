package app.ads.api

import ads.CollectionUtils
import hms.HmsNameResolver
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services

/**
 * Picks the [ContextNameResolver] that belongs to the mobile services implementation in use.
 */
object PlatformServiceSelector {

    /** The active backend based on the current [Services] implementation. */
    val service: ContextNameResolver = when (Services.currentImplementation) {
        // Evaluated once, when the object is first used; a later change of implementation is not
        // picked up.
        MobileServices.GMS -> CollectionUtils
        MobileServices.HMS -> HmsNameResolver
    }
}
