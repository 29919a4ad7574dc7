package pl.obsalix.pogoda

import app.messaging.MessagingHolder
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services

/**
 * The application of every Robolectric test (robolectric.properties): the process-wide state that
 * PogodaApplication.onCreate sets once is reset, since all tests share one process.
 */
class TestPogodaApplication : PogodaApplication() {
    override fun onCreate() {
        PogodaService.state = PogodaService.State(PogodaService.State.InstallState2.NOT_INITIALIZED, null)
        Services.currentImplementation = MobileServices.GMS
        MessagingHolder.backend = null
        super.onCreate()
    }
}
