/*
 * Hosts the forecast video: it inflates a layout holding an ExoPlayer view, wires the fullscreen
 * button and play/pause analytics, and mirrors playback to a Gemius stream player. The Gemius
 * player is created on the first video-size callback. The program is announced the first time
 * playback reaches READY after that. Later play, pause, seek, resolution, end and close events go
 * through sendProgramEvent, which does nothing until the Gemius player exists. Callers set
 * forecast, programId and activity, and must call release when done.
 */
package pl.obsalix.pogoda.home

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.PlayerData
import com.gemius.sdk.stream.ProgramData
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player.Companion.STATE_ENDED
import com.google.android.exoplayer2.Player.Companion.STATE_READY
import com.google.android.exoplayer2.ui.PlayerView
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import logging.AppLogger
import pl.obsalix.backend.pojo.weather.NamedLink
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime

class WeatherForecastVideoPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    AnalyticsListener {

    private val viewCache = HashMap<Int, View>()
    /**
     * Stays 0x0 until a size report arrives with both sides non-zero.
     */
    var videoResolution: Size = Size(0, 0)
    var playerInitialized = false
    /**
     * Assigned only in onVideoSizeChanged; playerInitialized tells whether it can be used yet.
     */
    lateinit var gemiusPlayer: Player
    var isSeeking = false
    /**
     * Makes sure newProgram is sent once per view, not on every return to READY.
     */
    var programSent = false
    var volumeObserver: VolumeChangeObserver? = null
    /**
     * Any character outside the bracketed set is removed from the program name.
     */
    val sanitizer = Regex("[^A-Za-z0-9_.!@#*()-/?:;~\$, ]")
    /**
     * Read by FullscreenClickListener to choose between entering and leaving fullscreen.
     */
    var isFullscreen = false
    var forecast: NamedLink? = null
    var programId: String? = null
    lateinit var activity: MainActivity

    val playerView: PlayerView
    val exoPlayer: ExoPlayer

    companion object {
        fun formatResolution(videoResolution: Size): String = "${videoResolution.width}x${videoResolution.height}"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_weather_forecast_video_player, this, true)

        playerView = findCachedView(R.id.playerView) as PlayerView
        val fullscreenCallback = FullscreenToggleCallback(this)
        // The !! throws if the player layout has no exo_fullscreen button.
        playerView.findViewById<ImageView>(R.id.exo_fullscreen)!!
            .setOnClickListener(FullscreenClickListener(context, this, fullscreenCallback))
        exoPlayer = ExoPlayer.Builder(context).build().apply {
            playerView.player = this
            addAnalyticsListener(this@WeatherForecastVideoPlayerView)
            addListener(PlayPauseListener(context))
        }
    }

    private fun getVolumePercent(): Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val current = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Gives the music stream's volume as a rounded share of its maximum: 7 of 15 is 46.67,
        // reported as 47.
        return (current.toFloat() / max * 100).roundToInt()
    }

    // Helper method - if view for provided id is already found previously, use that value
    // from viewCache, if not find view by findViewById and save the value in viewCache
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, playbackState: Int) {
        if (playbackState == STATE_READY) {
            // Needs the Gemius player to exist already, and programId must be set by this point or
            // the !! below throws.
            if (playerInitialized && !programSent) {
                AppLogger.instance.info("Call gtPlayer.newProgram() programId $programId!!")
                val programData = ProgramData().apply {
                    var name = forecast?.title ?: ""
                    name = sanitizer.replace(name, "")
                    // A title longer than 64 characters is cut after sanitizing, and a missing
                    // forecast gives an empty name.
                    this.name = name.take(64)
                    // Converts to whole seconds, truncated: 95 500 ms becomes 95.
                    duration = TimeUnit.SECONDS.convert(exoPlayer.duration, TimeUnit.MILLISECONDS).toInt()
                    programType = ProgramData.ProgramType.VIDEO
                    resolution = formatResolution(videoResolution)
                    val v = getVolumePercent()
                    // A volume of 0% is sent as -1; every Gemius payload here uses the same
                    // mapping.
                    volume = if (v == 0) -1 else v
                }
                gemiusPlayer.newProgram(programId!!, programData)
                programSent = true
            }
            (findCachedView(R.id.playerFrame) as FrameLayout).visibility = VISIBLE
            (findCachedView(R.id.loader) as ShimmerFrameLayout).visibility = GONE
        }
        if (playbackState == STATE_ENDED) {
            sendProgramEvent(Player.EventType.COMPLETE)
        }
    }

    override fun onVideoSizeChanged(eventTime: EventTime, w: Int, h: Int) {
        // Reports with a zero side do not update the resolution. A change is only reported once
        // the Gemius player exists, so the first size never triggers CHANGE_RES.
        if (w != 0 && h != 0) {
            val previous = videoResolution
            videoResolution = Size(w, h)
            if (playerInitialized && videoResolution != previous) {
                sendProgramEvent(Player.EventType.CHANGE_RES)
            }
        }
        // Built on the first callback with whatever resolution is stored by then, which stays 0x0
        // if that first report had a zero side.
        if (!playerInitialized) {
            AppLogger.instance.info("Init gtPlayer")
            val gemiusPlayerData = PlayerData()
            val v = getVolumePercent()
            gemiusPlayerData.volume = if (v == 0) -1 else v
            gemiusPlayerData.resolution = formatResolution(videoResolution)
            gemiusPlayer = Player(
                context.getString(R.string.gemiusVideoStreamPlayerId),
                "https://stream-stats.example",
                context.getString(R.string.gemiusScriptIdentifier),
                gemiusPlayerData
            )
            gemiusPlayer.setContext(context)
            playerInitialized = true
            volumeObserver = VolumeChangeObserver(this, Handler(Looper.getMainLooper()))
            // Watches all of Settings.System, descendants included, for volume changes; release
            // unregisters the observer.
            context.applicationContext.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserver!!
            )
        }
    }

    override fun onSeekStarted(eventTime: EventTime) {
        // While this is true, onIsPlayingChanged sends no PAUSE for the stop that the seek causes.
        isSeeking = true
        sendProgramEvent(Player.EventType.SEEK)
    }

    override fun onSeekProcessed(eventTime: EventTime) {
        isSeeking = false
    }

    /**
     * Keeps the screen awake only while video is actually playing, and reports PLAY or PAUSE to
     * Gemius.
     */
    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
        (findCachedView(R.id.playerView) as PlayerView).keepScreenOn = isPlaying
        if (isPlaying) {
            sendProgramEvent(Player.EventType.PLAY)
        } else if (exoPlayer.playbackState != STATE_ENDED && !isSeeking) {
            // No PAUSE is sent at the end, where onPlaybackStateChanged sends COMPLETE instead, or
            // during a seek.
            sendProgramEvent(Player.EventType.PAUSE)
        }
    }

    fun release() {
        volumeObserver?.let { context.applicationContext.contentResolver.unregisterContentObserver(it) }
        if (playerInitialized) {
            // CLOSE is sent before exoPlayer.release, while the player can still report its
            // position.
            sendProgramEvent(Player.EventType.CLOSE)
        }
        exoPlayer.release()
    }

    fun sendProgramEvent(eventType: Player.EventType) {
        // Does nothing before the Gemius player exists; a missing programId only logs a warning.
        if (!playerInitialized) return
        if (programId != null) {
            val eventProgramData = EventProgramData()
            eventProgramData.autoPlay = false
            eventProgramData.resolution = formatResolution(videoResolution)
            val v = getVolumePercent()
            eventProgramData.volume = if (v == 0) -1 else v
            // Gives the position in whole seconds, truncated the same way as the duration.
            val offset = TimeUnit.SECONDS.convert(exoPlayer.currentPosition, TimeUnit.MILLISECONDS).toInt()
            AppLogger.instance.info("Send program event $eventType [programId = $$programId, offset = $offset, resolution = ${eventProgramData.resolution}, volume = ${eventProgramData.volume}]")
            gemiusPlayer.programEvent(programId!!, offset, eventType, eventProgramData)
        } else {
            AppLogger.instance.warn("Send program event $eventType failure because programId == null")
        }
    }

    fun setLoading(show: Boolean) {
        // INVISIBLE keeps the player frame's layout space while the loaders are shown.
        if (show) {
            (findCachedView(R.id.playerFrame) as FrameLayout).visibility = INVISIBLE
            (findCachedView(R.id.loader) as ShimmerFrameLayout).visibility = VISIBLE
            (findCachedView(R.id.lblLoader) as ShimmerFrameLayout).visibility = VISIBLE
        } else {
            (findCachedView(R.id.lblLoader) as ShimmerFrameLayout).visibility = GONE
            // The player is revealed only when playback is ready or finished. Otherwise
            // onPlaybackStateChanged reveals it when playback reaches READY.
            if (exoPlayer.playbackState == STATE_READY || exoPlayer.playbackState == STATE_ENDED) {
                (findCachedView(R.id.playerFrame) as FrameLayout).visibility = VISIBLE
                (findCachedView(R.id.loader) as ShimmerFrameLayout).visibility = GONE
            }
        }
    }
}
