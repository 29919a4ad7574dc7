package pl.obsalix.pogoda.welcome

/**
 * The state type of the welcome notifications screen; it holds no values yet.
 */
enum class LocationPermissionState
