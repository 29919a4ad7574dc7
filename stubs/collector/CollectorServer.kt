// Stand-in for the analytics collector (an outside server): a WebSocket server on loopback that keeps each text message it receives.
package collector

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class CollectorServer(port: Int) : Closeable {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val messages = LinkedBlockingQueue<String>()

    init {
        thread(isDaemon = true, name = "collector") {
            while (true) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { socket.use { serve(it) } }
            }
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream().buffered())
        val out = socket.getOutputStream()
        val headers = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
        // A request without a Sec-WebSocket-Key header gets no reply and the socket is closed,
        // unlike a standard WebSocket server, which answers with an HTTP error.
        val key = headers.map { it.split(":", limit = 2) }.filter { it.size == 2 }
            .firstOrNull { it[0].trim().equals("Sec-WebSocket-Key", true) }?.get(1)?.trim() ?: return
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        out.flush()
        val text = ByteArrayOutputStream()
        while (true) {
            val head = try { input.readUnsignedByte() } catch (e: IOException) { return }
            val second = input.readUnsignedByte()
            val length = when (val n = second and 0x7f) {
                126 -> input.readUnsignedShort().toLong()
                127 -> input.readLong()
                else -> n.toLong()
            }
            val mask = ByteArray(4).also { if (second and 0x80 != 0) input.readFully(it) }
            val payload = ByteArray(length.toInt()).also { input.readFully(it) }
            if (second and 0x80 != 0) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            // Only text and continuation frames are kept; binary frames (opcode 2) are read and
            // dropped.
            when (head and 0x0f) {
                0x0, 0x1 -> {
                    text.write(payload)
                    if (head and 0x80 != 0) {
                        messages.add(text.toString("UTF-8"))
                        text.reset()
                    }
                }
                0x8 -> return frame(out, 0x88, payload)
                0x9 -> frame(out, 0x8a, payload)
            }
        }
    }

    private fun frame(out: OutputStream, head: Int, payload: ByteArray) {
        out.write(byteArrayOf(head.toByte(), payload.size.toByte()) + payload)
        out.flush()
    }

    private fun readLine(input: DataInputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return null
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    override fun close() = server.close()
}

/** Runs the collector on the port of res/values/strings_analytics.xml and prints what it receives. */
fun main() {
    val collector = CollectorServer(18090)
    while (true) println(collector.messages.take())
}
