package pl.obsalix.pogoda

import pl.obsalix.backend.api.PogodaApi

/**
 * Build settings of the app: the API environment chosen in Constants and whether the splash screen runs.
 */
object AppConfig {
    const val splashEnabled = true

    fun getApiEnvironment(): PogodaApi.Environment = Constants.environment.api
}
