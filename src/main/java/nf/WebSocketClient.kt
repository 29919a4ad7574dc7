package nf

import ae.EventListenerFactory
import be.TaskRunner
import c9.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ke.RealWebSocket
import ke.SocketListener
import le.ByteString
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import qf.Message
import java.net.ProtocolException
import java.util.Collections
import java.util.Random
import java.util.Timer

/**
 * The connection is started from the constructor; send returns false while open is false.
 */
class WebSocketClient(listener: app.chat.WebSocketClient.SocketListener) {
    val gson: Gson = GsonBuilder().apply {
        i = false
    }.create()
    val socket: RealWebSocket
    var timer: Timer? = null
    var open = false

    init {
        Logger.debug("constructor")
        var im = OkHttpClient(OkHttpClient.Builder())
        val requ = Request.Builder().url("wss://collector.example:443/collector").build()
        socket = RealWebSocket(
            TaskRunner.instance, requ, ClientSocketListener(this, listener),
            Random(), im.K, im.L
        )

        socket.apply {

            val r = this.request
            // A caller-set extensions header is refused because the handshake below sets its own.
            if (r.headers["Sec-WebSocket-Extensions"] != null) {
                failWebSocket(
                    ProtocolException(
                        "Request header not permitted: "
                                + "'Sec-WebSocket-Extensions'"
                    ), null
                )
            } else {
                // Copy of the client without event reporting, restricted to the web socket protocols
                val clientBuilder = OkHttpClient.Builder(im)
                clientBuilder.e = EventListenerFactory(EventListener.NONE)

                val urlrl = RealWebSocket.ONLY_HTTP1.toMutableList()
                // These checks require HTTP/1.1 or h2 prior knowledge alone, never HTTP/1.0 or
                // null entries.
                if (!(urlrl.contains(Protocol.H2_PRIOR_KNOWLEDGE) || urlrl.contains(Protocol.HTTP_1_1))) {
                    throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: $urlrl")
                }
                if (urlrl.contains(Protocol.H2_PRIOR_KNOWLEDGE) && urlrl.size > 1) {
                    throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: $urlrl")
                }
                if (urlrl.contains(Protocol.HTTP_1_0)) {
                    throw IllegalArgumentException("protocols must not contain http/1.0: $urlrl")
                }
                if ((urlrl as List<Protocol?>).contains(null)) {
                    throw IllegalArgumentException("protocols must not contain null")
                }

                urlrl.remove(Protocol.SPDY_3);

                if (urlrl != clientBuilder.t) {
                    clientBuilder.D = null
                }
                clientBuilder.t = Collections.unmodifiableList(urlrl)
                val upgradeClient = OkHttpClient(clientBuilder)

                val derived = Request.Builder(r)
                derived.header("Upgrade", "websocket")
                derived.header("Connection", "Upgrade")
                derived.header("Sec-WebSocket-Key", key)
                derived.header("Sec-WebSocket-Version", "13")
                // Added after the check above, so that check only rejects headers already on the
                // caller's request.
                derived.header("Sec-WebSocket-Extensions", "permessage-deflate")
                val r_ = derived.build()

                val realCall = RealCall(upgradeClient, r_, true)
                call = realCall
                realCall.enqueue(SocketListener(this, r_))
            }
        }
    }

    fun send(message: Message) :Boolean{
        val s= gson.toJson(message)
        // open is read once, so the decision and the log use the same value.
        val isOpen = open
        val sent = if (isOpen) {
            val webSocket = socket
            val bytes = ByteString.encodeUtf8(s)
            var enqueued = false
            // Locking the socket makes the size check, queue add and writer start atomic with
            // other users of the same socket.
            synchronized(webSocket) {
                if (!webSocket.failed && !webSocket.enqueuedClose) {
                    // The outgoing queue is limited to 16 MiB; beyond that the socket is closed
                    if (webSocket.queueSize + bytes.size <= 16777216L) {
                        webSocket.queueSize += bytes.size.toLong()
                        webSocket.messageAndCloseQueue.add(RealWebSocket.Message(bytes))
                        webSocket.runWriter()
                        enqueued = true
                    } else {
                        // 1001 is the RFC 6455 "going away" close code; nothing is queued and send
                        // returns false.
                        webSocket.close(1001, null)
                    }
                }
            }
            // Stays false when the socket has failed or a close is already enqueued.
            enqueued
        } else {
            false
        }

        if(sent){
            // Only messages actually queued are logged.
            Logger.debug("send: %s", s)
            return true
        }else{
            return false
        }
    }
}
