package dynamiclink

import applink.AppLinkHandler
import com.airbnb.lottie.d_2
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services

internal object DynamicLinkProvider {
    /**
     * Chosen once, when the object is first initialised. Later changes to currentImplementation
     * are not seen.
     */
    private val implementation: DynamicLinkHandler = when (Services.currentImplementation) {
        MobileServices.GMS -> d_2.q
        MobileServices.HMS -> AppLinkHandler
    }

    val handler: DynamicLinkHandler
        get() = implementation
}
