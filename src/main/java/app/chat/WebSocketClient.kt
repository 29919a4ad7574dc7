package app.chat

import android.content.Context
import app.analytics2.Identity
import app.analytics2.IdentityHolder
import app.analytics2.LoadMessage
import app.analytics2.Message
import app.analytics2.PageViewMessage
import app.analytics2.SessionListener
import app.io.Callback
import app.logging.Logger
import app.remote.RemoteProxy
import app.websocket.RealWebSocket
import okhttp3.c0_2
import okhttp3.h0_2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class WebSocketClient(
    builder: Identity.IdentityBuilder,
    private val context: Context,
    private val eventSink: LoadMessage,
) {

    private val pendingMessages = LinkedBlockingQueue<Message>()

    private val taskQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue()
    /**
     * Single worker thread, so config building and listener callbacks run one at a time, in
     * submission order.
     */
    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue)
    private var connection: RemoteProxy? = null
    private var listener: SessionListener? = null
    private var sessionId: String? = null
    private var config: Identity? = null
    private var connected: Boolean = false
    private var key: String? = null

    init {
        // Runs on the executor; until it does, config is null and send() attaches a null identity.
        executor.execute { config = builder.build() }
    }

    /**
     * Creates the proxy only once; later calls keep the existing connection.
     */
    fun ensureConnected() {
        if (connection == null) {
            connection = RemoteProxy(SocketListener())
        }
    }

    fun disconnect() {
        val conn = connection
        if (conn != null) {
            Logger.log("disconnect")
            val socket = conn.socket
            // 1000 is the WebSocket normal-closure status code.
            socket.close(1000, "ENDED BY CLIENT")
            Logger.log("destroy")
            val timer = conn.timer
            if (timer != null) {
                timer.cancel()
                conn.timer = null
            }
            // The underlying call is cancelled after the close frame is requested.
            socket.call!!.cancel()
            connection = null
        }

        connected = false
        // taskQueue backs the executor, so this drops tasks that have not started yet.
        taskQueue.clear()
    }

    fun send(msg: Message): Boolean {
        if (msg is IdentityHolder) {
            msg.setIdentity(config)
        }
        if (msg is PageViewMessage) {
            msg.setPageViewId(sessionId)
        }
        val c = connection
        // Without a connection nothing is sent and send() returns false.
        val success = c != null && c.send(msg)

        return if (success) {
            // The only place connected becomes true; disconnect() resets it.
            if (msg.bind()) {
                connected = true
            }
            true
        } else {
            false
        }
    }

    /**
     * Every callback is handed to the executor, so logging happens on its thread, never on the
     * calling one.
     */
    inner class SocketListener : android.support.v4.media.a_2() {

        override fun C(webSocket: h0_2, text: String) {
            executor.execute {
                Logger.log("onMessage $text")
            }
        }

        override fun D(webSocket: h0_2, event: Callback) {
            executor.execute {
                Logger.log("onMessage $event")
            }
        }

        override fun E(webSocket: RealWebSocket, response: c0_2) {
            executor.execute {
                Logger.log("onOpen")
            }
        }

        override fun t(webSocket: h0_2, code: Int, reason: String) {
            executor.execute {
                Logger.log("Closing $code $reason")
            }
        }

        override fun u(webSocket: h0_2, code: Int, reason: String) {
            executor.execute {
                Logger.log("onClosed $code $reason")
            }
        }

        override fun w(webSocket: h0_2, t: Throwable, response: c0_2?) {
            executor.execute {
                Logger.log("$t $response")
            }
        }
    }

}
