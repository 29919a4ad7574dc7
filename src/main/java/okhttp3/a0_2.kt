/*
 * Request body backed by byte array b, reporting c as its media type and d as its length, and
 * writing b to the sink with e and d.
 */
package okhttp3

import le.BufferedSink
import java.io.IOException

class a0_2(
    @JvmField val c: MediaType?,
    @JvmField val b: ByteArray,
    @JvmField val d: Int,
    @JvmField val e: Int
) : RequestBody() {
    override fun contentType(): MediaType? {
        return c
    }

    override fun contentLength(): Long {
        return d.toLong()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(e, d, b)
    }
}
