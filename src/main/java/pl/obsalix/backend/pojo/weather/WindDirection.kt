/*
 * Maps the sixteen compass points to their labels and bearings in degrees, with UNKNOWN for
 * anything unrecognised.
 */
package pl.obsalix.backend.pojo.weather

import kotlin.math.ceil

enum class WindDirection(val label: String, val angle: Float) {
    N("N", 0f),
    NNE("NNE", 22.5f),
    NE("NE", 45f),
    ENE("ENE", 67.5f),
    E("E", 90f),
    ESE("ESE", 112.5f),
    SE("SE", 135f),
    SSE("SSE", 157.5f),
    S("S", 180f),
    SSW("SSW", 202.5f),
    SW("SW", 225f),
    WSW("WSW", 247.5f),
    W("W", 270f),
    WNW("WNW", 292.5f),
    NW("NW", 315f),
    NNW("NNW", 337.5f),
    UNKNOWN("", 0f);

    // Opposite direction (where the wind comes from), normalized into [0, 360)
    val fromAngle by lazy {
        val base = angle + 180
        // Adding 360 times ceil(-base / 360) wraps base into range: NNW 337.5 gives base 517.5,
        // ceil(-1.4375) is -1, so 157.5; N gives base 180, which stays 180.
        val retVal = base + 360f * ceil(-base / 360f)
        retVal
    }

    companion object {

        /**
         * Matches labels exactly and case-sensitively; null or any other string yields UNKNOWN.
         */
        fun fromLabel(label: String?) = when (label) {
            N.label -> N
            NNE.label -> NNE
            NE.label -> NE
            ENE.label -> ENE
            E.label -> E
            ESE.label -> ESE
            SE.label -> SE
            SSE.label -> SSE
            S.label -> S
            SSW.label -> SSW
            SW.label -> SW
            WSW.label -> WSW
            W.label -> W
            WNW.label -> WNW
            NW.label -> NW
            NNW.label -> NNW
            else -> UNKNOWN
        }
    }
}
