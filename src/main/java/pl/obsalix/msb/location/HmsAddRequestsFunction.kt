/*
 * Huawei counterpart of the GMS add step: getBuilder casts to the Huawei builder, each config goes
 * through toHmsRequest, and the returned builder is wrapped anew.
 */
package pl.obsalix.msb.location

class HmsAddRequestsFunction(
    private val wrapper: LocationSettingsWrapper.LocationSettingsBuilderWrapper,
    private val requests: Collection<LocationRequestConfig>
) : () -> LocationSettingsWrapper.LocationSettingsBuilderWrapper {
    override fun invoke(): LocationSettingsWrapper.LocationSettingsBuilderWrapper {
        return LocationSettingsWrapper.LocationSettingsBuilderWrapper(
            wrapper.getBuilder().addAllLocationRequests(requests.map { it.toHmsRequest() })
        )
    }
}
