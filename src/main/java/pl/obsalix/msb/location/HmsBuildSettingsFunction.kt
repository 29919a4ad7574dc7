/*
 * Builds the Huawei settings request from the wrapped builder, which must hold a Huawei builder.
 */
package pl.obsalix.msb.location

class HmsBuildSettingsFunction(
    private val wrapper: LocationSettingsWrapper.LocationSettingsBuilderWrapper
) : () -> LocationSettingsWrapper {
    override fun invoke(): LocationSettingsWrapper {
        return LocationSettingsWrapper(wrapper.getBuilder().build())
    }
}
