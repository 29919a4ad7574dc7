// Stand-in for the Gemius stream player's data (not served).
package com.gemius.sdk.stream

class PlayerData {
    var volume = 0
    var resolution: String? = null
}
