/*
 * Interface with one method d(f0_2, c0_2) that may throw IOException, plus a shared y0_2 in h.
 */
package okhttp3

import com.google.android.play.core.assetpacks.y0_2
import java.io.IOException

interface b_2 {
    companion object {
        @JvmField
        val h = y0_2()
    }

    @Throws(IOException::class)
    fun d(call: f0_2, response: c0_2)
}
