package app.dispatch

import android.graphics.SurfaceTexture
import android.view.Surface

import app.texture.TextureHolder

import pl.obsalix.backend.store.place.DGeoPlace
import pl.obsalix.backend.store.place.PlaceStore

/**
 * Runs one queued action picked by kind. A target or payload of the wrong type throws
 * ClassCastException.
 */
class TextureActionRunnable(
    /**
     * Target of the action.
     * It will be cast in [run] to proper object depending on [kind] value.
     */
    val target: Any,

    val kind: Int,

    /**
     * Payload of the action.
     * It will be cast in [run] to proper object depending on [kind] value.
     */
    val payload: Any

) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as Sessions.Handle).listener.onEvent(payload as ActionEvent)
            1 -> {
                val holder = target as TextureHolder
                val texture = payload as SurfaceTexture
                // The old texture and surface are kept so they can be released after the listeners
                // have the new surface.
                val oldTexture = holder.surfaceTexture
                val oldSurface = holder.surface
                val surface = Surface(texture)
                holder.surfaceTexture = texture
                holder.surface = surface
                for (listener in holder.listeners) {
                    listener.onSurfaceCreated(surface)
                }
                // Release happens only after every listener has been handed the new surface.
                oldTexture?.release()
                oldSurface?.release()
            }
            else -> {
                val store = target as PlaceStore
                val place = payload as DGeoPlace
                val box = store.geoPlaceBox
                val cursor = box.readCursor()
                // Releasing in finally returns the cursor even when the count fails.
                val count = try {
                    cursor.nativeCount(cursor.cursor, 1L)
                } finally {
                    box.releaseCursor(cursor)
                }
                // Only one stored place is kept, so clear the box before storing the new one.
                if (count != 0L) {
                    box.removeAll()
                }
                box.put(place)
            }
        }
    }
}
