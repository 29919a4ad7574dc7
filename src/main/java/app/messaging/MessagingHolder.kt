/*
 * Holds the process-wide push service and a settable PushMessageHandler that starts null. The
 * service is picked once, from Services.currentImplementation, when the object is first used. The
 * when has no else branch, so it must cover every MobileServices value.
 */
package app.messaging

import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.msb.messaging.gms.GmsPushService
import pl.obsalix.msb.messaging.hms.HmsPushService
import push.PushMessageHandler

object MessagingHolder {

    @JvmStatic
    val messagingService: MessagingService = when (Services.currentImplementation) {
        MobileServices.GMS -> GmsPushService
        MobileServices.HMS -> HmsPushService
    }

    @JvmStatic
    var backend: PushMessageHandler? = null
}
