/*
 * Records how an installation ended on PogodaService: a non-null cause marks it NOT_INSTALLED and
 * keeps that cause, while null marks it INSTALLED, and each outcome is logged.
 */
package pl.obsalix.backend

import log.LoggerInstance
import pl.obsalix.backend.PogodaService.State as ServiceState

internal fun InstallEndContinuation(cause: Throwable?) {
    if (cause != null) {
        PogodaService.state = ServiceState(ServiceState.InstallState2.NOT_INSTALLED, cause)
        LoggerInstance.log("Installation fail")
    } else {
        PogodaService.state = ServiceState(ServiceState.InstallState2.INSTALLED, null)
        LoggerInstance.log("Installation successful")
    }
}
