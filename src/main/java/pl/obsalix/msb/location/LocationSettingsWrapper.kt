/*
 * Holds either a Huawei or a GMS settings request in target, and its nested wrapper holds either
 * kind of builder, so one type serves both backends. A request is made by creating a builder
 * wrapper and passing it through the same platform's add-requests and build functions. The result
 * is the type that LocationApi.checkLocationSettings accepts.
 */
package pl.obsalix.msb.location

import com.huawei.hms.location.LocationSettingsRequest
import pl.obsalix.msb.core.ImplementationSwitch

class LocationSettingsWrapper : TargetHolder {
    constructor(settingsRequest: LocationSettingsRequest) : super(settingsRequest)
    constructor(settingsRequest: com.google.android.gms.location.LocationSettingsRequest) : super(
        settingsRequest
    )

    /**
     * Returns only the Huawei type; for a GMS-backed wrapper the cast throws ClassCastException.
     */
    fun getSettingsRequest(): LocationSettingsRequest {
        return target as LocationSettingsRequest
    }

    class LocationSettingsBuilderWrapper : TargetHolder {
        /**
         * Starts with a new builder from whichever factory ImplementationSwitch.select picks.
         */
        constructor() : super(
            ImplementationSwitch.select(
                HmsSettingsBuilderFactory,
                GmsSettingsBuilderFactory
            )
        )

        constructor(builder: LocationSettingsRequest.Builder) : super(builder)
        constructor(builder: com.google.android.gms.location.LocationSettingsRequest.Builder) : super(
            builder
        )

        fun getBuilder(): LocationSettingsRequest.Builder {
            return target as LocationSettingsRequest.Builder
        }

        private object HmsSettingsBuilderFactory : () -> Any {
            override fun invoke(): Any {
                return LocationSettingsRequest.Builder()
            }
        }

        private object GmsSettingsBuilderFactory : () -> Any {
            override fun invoke(): Any {
                return com.google.android.gms.location.LocationSettingsRequest.Builder()
            }
        }
    }

}
