/*
 * Wraps an OkHttp WebSocket that opens on construction and routes its callbacks through
 * ClientSocketListener to the given listener. It sends packets as Gson JSON without HTML escaping.
 */
package nf

import app.packets.Packet
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import java.util.Timer

class WebSocketClient(listener: app.chat.WebSocketClient.SocketListener, url: String) {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    val socket: WebSocket
    var timer: Timer? = null
    /**
     * send refuses every packet until this is true.
     */
    var open = false

    init {
        Logger.debug("constructor")
        val request = Request.Builder().url(url).build()
        socket = OkHttpClient().newWebSocket(request, ClientSocketListener(this, listener))
    }

    fun send(message: Packet): Boolean {
        val s = gson.toJson(message)
        // False when the socket has failed, is closing, or its 16 MiB outgoing queue is full.
        val sent = open && socket.send(s)
        // Only packets that the socket accepted are logged.
        if (sent) {
            Logger.debug("send: %s", s)
        }
        return sent
    }
}
