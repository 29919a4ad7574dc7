/*
 * Holds the process-wide choice of mobile services and asks the device whether HMS is available.
 */
package pl.obsalix.msb.core

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability

object Services {
    lateinit var currentImplementation: MobileServices
    fun getHmsAvailability(context: Context): Int = HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context)
}
