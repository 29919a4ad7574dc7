/*
 * Adds location requests to a wrapped GMS settings builder, converting each config with
 * toGmsRequest, and returns a new wrapper around the builder that comes back.
 */
package pl.obsalix.msb.location

class GmsAddRequestsFunction(
    private val wrapper: LocationSettingsWrapper.LocationSettingsBuilderWrapper,
    private val requests: Collection<LocationRequestConfig>
) : () -> LocationSettingsWrapper.LocationSettingsBuilderWrapper {
    override fun invoke(): LocationSettingsWrapper.LocationSettingsBuilderWrapper {
        return wrapper.target.let {
            // Throws ClassCastException if the wrapper holds a Huawei builder.
            it as com.google.android.gms.location.LocationSettingsRequest.Builder
        }.addAllLocationRequests(requests.map { it.toGmsRequest() }).let {
            LocationSettingsWrapper.LocationSettingsBuilderWrapper(it)
        }
    }
}
