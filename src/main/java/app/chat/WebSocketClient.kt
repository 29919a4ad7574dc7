/*
 * Sends analytics packets over a WebSocket and holds back those that can't go out until the socket
 * opens. A single-thread executor runs the identity build and every listener callback one at a
 * time, so onOpen runs after config is built and drains pendingMessages after sending eventSink.
 * Until ensureConnected has created a connection, each send only queues its packet. disconnect
 * tears the socket down, and a later ensureConnected builds a new one.
 */
package app.chat

import android.content.Context
import app.analytics2.Identity
import app.analytics2.IdentityHolder
import app.analytics2.LoadMessage
import app.analytics2.PageViewMessage
import app.analytics2.SessionListener
import app.packets.Packet
import logging.Logger
import nf.WebSocketClient as RemoteProxy
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import pl.obsalix.pogoda.R
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class WebSocketClient(
    builder: Identity.IdentityBuilder,
    private val context: Context,
    private val eventSink: LoadMessage,
) {

    /**
     * Holds packets whose send failed or found no connection; onOpen drains all of them, and any
     * that fail again are added back.
     */
    private val pendingMessages = LinkedBlockingQueue<Packet>()

    private val taskQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue()
    /**
     * One core thread, one maximum thread and an unbounded queue, so tasks run strictly in
     * submission order; disconnect clears taskQueue to drop tasks that have not started.
     */
    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue)
    private var connection: RemoteProxy? = null
    private var listener: SessionListener? = null
    private var sessionId: String? = null
    private var config: Identity? = null
    private var connected: Boolean = false
    private var key: String? = null

    init {
        // config stays null until this first task has run on the executor thread.
        executor.execute { config = builder.build() }
    }

    fun ensureConnected() {
        if (connection == null) {
            // Creates the connection only when none exists, so repeated calls reuse it until
            // disconnect sets it back to null.
            connection = RemoteProxy(SocketListener(), context.getString(R.string.analytics_collector_url))
        }
    }

    fun disconnect() {
        val conn = connection
        if (conn != null) {
            Logger.log("disconnect")
            val socket = conn.socket
            // 1000 is the WebSocket protocol's normal-closure code.
            socket.close(1000, "ENDED BY CLIENT")
            Logger.log("destroy")
            val timer = conn.timer
            if (timer != null) {
                timer.cancel()
                conn.timer = null
            }
            // OkHttp's cancel follows the graceful close and releases the socket at once, whatever
            // state the close handshake is in.
            socket.cancel()
            connection = null
        }

        connected = false
        // Only executor tasks are dropped; pendingMessages keeps its packets for the next
        // connection's onOpen.
        taskQueue.clear()
    }

    /**
     * A message that can't be sent now waits in pendingMessages until the socket opens.
     */
    fun send(msg: Packet): Boolean {
        if (msg is IdentityHolder) {
            msg.setIdentity(config)
        }
        if (msg is PageViewMessage) {
            msg.setPageViewId(sessionId)
        }
        val c = connection
        // Short-circuits to false when there is no connection, so the packet is queued instead of
        // sent.
        val success = c != null && c.send(msg)

        return if (success) {
            if (msg.needsIdentity()) {
                // connected turns true only after a successful send of a packet whose
                // needsIdentity is true.
                connected = true
            }
            true
        } else {
            pendingMessages.add(msg)
            false
        }
    }

    inner class SocketListener : WebSocketListener() {

        override fun onMessage(webSocket: WebSocket, text: String) {
            executor.execute {
                Logger.log("onMessage $text")
            }
        }

        override fun onMessage(webSocket: WebSocket, event: ByteString) {
            executor.execute {
                Logger.log("onMessage $event")
            }
        }

        /**
         * The load message opens the session; the messages that waited follow it in order.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            executor.execute {
                Logger.log("onOpen")
                send(eventSink)
                val waiting = ArrayList<Packet>()
                pendingMessages.drainTo(waiting)
                waiting.forEach { send(it) }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            executor.execute {
                Logger.log("Closing $code $reason")
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            executor.execute {
                Logger.log("onClosed $code $reason")
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            executor.execute {
                Logger.log("$t $response")
            }
        }
    }

}
