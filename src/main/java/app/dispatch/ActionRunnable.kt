/*
 * Runs one of four actions chosen by kind on a target and payload that are typed Any and cast only
 * in run, so a mismatched pairing throws ClassCastException when the task runs. Kind 0 hands text
 * to a session handle's listener, and 1 forwards relay arguments. Kind 2 replaces the single
 * stored place. Any other kind parses a WebSocket message, updates the client's acknowledgement
 * state and then queues a follow-up task on the client's executor.
 */
package app.dispatch

import androidx.appcompat.widget.t1_2

import app.chat.WebSocketClient
import app.chat.ack.AckLoadData
import app.chat.ack.AckPageData
import app.chat.message.MessageType
import app.logging.Logger
import app.relay.Relay
import app.relay.RelayArgs

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import pl.obsalix.backend.store.place.DMyPlace
import pl.obsalix.backend.store.place.PlaceStore

class ActionRunnable(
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
            0 -> (target as Sessions.Handle).listener.onText(payload as String)
            1 -> {
                val relay = target as Relay
                val args = payload as RelayArgs
                relay.forward(args.first, args.second)
            }
            2 -> {
                val store = target as PlaceStore
                val place = payload as DMyPlace
                val box = store.myPlaceBox
                val cursor = box.readCursor()
                val count = try {
                    // The cursor is released in finally even if counting throws; the count only
                    // decides whether the box must be cleared.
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
            else -> {
                val listener = target as WebSocketClient.SocketListener
                val text = payload as String
                val client = listener.client
                Logger.debug("ws:onMessage:text: %s", text)
                try {
                    // A missing Msg_Type key raises JSONException, and a name not in MessageType
                    // makes valueOf raise IllegalArgumentException; both are caught below.
                    val type = JSONObject(text).getString("Msg_Type")
                    when (MessageType.valueOf(type)) {
                        MessageType.ACK_LOAD -> {
                            Logger.debug("deserialize to AckLoadData")
                            // The parsed object is not used; only the state changes below follow
                            // from a load acknowledgement.
                            Gson().fromJson(text, AckLoadData::class.java)
                            client.awaitingAck = false
                            val pageView = client.pageView
                            // The pending page view is sent only once a pageViewId is already
                            // known, which the ACK_PAGE_VIEW branch sets.
                            if (pageView != null && client.pageViewId != null) {
                                client.send(pageView.build())
                            }
                        }
                        MessageType.ACK_PAGE_VIEW -> {
                            Logger.debug("deserialize to AckPageData")
                            val pageViewId = Gson().fromJson(text, AckPageData::class.java).pageViewId
                            client.pageViewId = pageViewId
                            Logger.debug("set pageViewID: %s", pageViewId)
                            client.awaitingAck = false
                        }
                        else -> Logger.debug("!HANDLE DATA: %s", MessageType.valueOf(type))
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Runs after every message of this kind, whether it was handled, unrecognized or
                // failed to parse.
                client.executor.execute(t1_2(client, 3))
            }
        }
    }
}
