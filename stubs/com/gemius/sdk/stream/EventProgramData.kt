// Stand-in for the Gemius stream event's data (not served).
package com.gemius.sdk.stream

class EventProgramData {
    var autoPlay = false
    var resolution: String? = null
    var volume = 0
}
