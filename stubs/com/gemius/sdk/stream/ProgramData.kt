// Stand-in for the Gemius stream program's data (not served).
package com.gemius.sdk.stream

class ProgramData {
    var name: String? = null
    var duration = 0
    var programType: ProgramType? = null
    var resolution: String? = null
    var volume = 0

    enum class ProgramType { VIDEO }
}
