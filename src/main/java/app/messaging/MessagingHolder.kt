package app.messaging

import app.backend.Backend
import com.google.android.play.core.assetpacks.y0_2
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.msb.messaging.hms.HmsPushService

object MessagingHolder {

    @JvmStatic
    val messagingService: MessagingService = when (Services.currentImplementation) {
        MobileServices.GMS -> y0_2.o
        MobileServices.HMS -> HmsPushService
    }

    @JvmStatic
    var backend: Backend? = null
}
