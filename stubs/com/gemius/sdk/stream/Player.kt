// Stand-in for the Gemius stream player (not served): programs and their events are only logged, under the tag "Gemius".
package com.gemius.sdk.stream

import android.content.Context
import android.util.Log

/**
 * Unlike the Gemius player, which sends hits, this one ignores the host, script identifier and
 * data.
 */
class Player(
    private val playerId: String,
    private val hitCollectorHost: String,
    private val scriptIdentifier: String,
    private val data: PlayerData
) {
    private var context: Context? = null

    enum class EventType { PLAY, PAUSE, SEEK, COMPLETE, CLOSE, CHANGE_RES, CHANGE_VOL }

    fun setContext(context: Context) {
        this.context = context
    }

    fun newProgram(programId: String, program: ProgramData) {
        Log.i("Gemius", "player $playerId program $programId \"${program.name}\" ${program.duration} s ${program.programType} ${program.resolution} volume ${program.volume}")
    }

    fun programEvent(programId: String, offset: Int, type: EventType, event: EventProgramData) {
        Log.i("Gemius", "player $playerId program $programId $type at $offset s ${event.resolution} volume ${event.volume} autoplay ${event.autoPlay}")
    }
}
