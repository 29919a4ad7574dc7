/*
 * Builds the GMS settings request from a wrapped builder and wraps it; the cast fails if the
 * wrapper holds a Huawei builder.
 */
package pl.obsalix.msb.location

class GmsBuildSettingsFunction(
    private val wrapper: LocationSettingsWrapper.LocationSettingsBuilderWrapper
) : () -> LocationSettingsWrapper {
    override fun invoke(): LocationSettingsWrapper {
        return LocationSettingsWrapper(
            (wrapper.target as com.google.android.gms.location.LocationSettingsRequest.Builder).build()
        )
    }
}
