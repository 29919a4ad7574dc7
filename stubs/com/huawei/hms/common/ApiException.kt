// Stand-in for the HMS API exception (HMS is not served): carries the status code of a failed call.
package com.huawei.hms.common

open class ApiException(val statusCode: Int, message: String) : Exception("$statusCode: $message") {
    companion object {
        /** The status every stand-in call fails with: HMS Core is not on this device. */
        fun servicesMissing() = ApiException(1, "HMS Core is not available")
    }
}
