/*
 * Names the CAQI bands from VERY_LOW to VERY_HIGH, plus an UNKNOWN value.
 */
package pl.obsalix.backend.pojo.pollution

import androidx.annotation.Keep

@Keep
enum class CAQILevel {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH,
    VERY_HIGH,
    UNKNOWN;

    companion object
}
