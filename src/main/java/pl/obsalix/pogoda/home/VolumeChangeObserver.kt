/*
 * Sends a volume-change program event from the video player view whenever the observed content
 * changes, whatever selfChange is.
 */
package pl.obsalix.pogoda.home

import android.database.ContentObserver
import android.os.Handler
import com.gemius.sdk.stream.Player

class VolumeChangeObserver(
    val view: WeatherForecastVideoPlayerView,
    handler: Handler,
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) = view.sendProgramEvent(Player.EventType.CHANGE_VOL)
}
