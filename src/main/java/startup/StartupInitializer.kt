package startup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2

/** Reports once whether the start-up sync ("install") of PogodaService has succeeded. */
object StartupInitializer {
    fun initialize(owner: LifecycleOwner, onResult: (Boolean) -> Unit) {
        owner.lifecycleScope.launch {
            // Polled once a second, like the splash screen waits for the install.
            while (PogodaService.state.type != InstallState2.INSTALLED &&
                PogodaService.state.type != InstallState2.NOT_INSTALLED
            ) {
                delay(1000)
            }
            onResult(PogodaService.state.type == InstallState2.INSTALLED)
        }
    }
}
