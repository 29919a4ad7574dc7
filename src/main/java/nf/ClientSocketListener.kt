/*
 * Wraps a WebSocketListener so that client.open follows the socket. It becomes true on onOpen and
 * false on onClosing, onClosed and onFailure, each time before the wrapped listener runs, so that
 * listener already sees the new state. Message callbacks are passed straight through.
 */
package nf

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Keeps the client's open flag with the socket's state and hands every callback on.
 */
class ClientSocketListener(
    private val client: WebSocketClient,
    private val listener: WebSocketListener
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        client.open = true
        listener.onOpen(webSocket, response)
    }

    override fun onMessage(webSocket: WebSocket, text: String) = listener.onMessage(webSocket, text)

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onMessage(webSocket, bytes)

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // open turns false as soon as closing starts, while the close handshake may still be
        // finishing, not only at onClosed.
        client.open = false
        listener.onClosing(webSocket, code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        client.open = false
        listener.onClosed(webSocket, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        client.open = false
        listener.onFailure(webSocket, t, response)
    }
}
