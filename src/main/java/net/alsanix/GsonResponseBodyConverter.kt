/*
 * Parses a Retrofit response body into a value with a Gson type adapter. It requires the whole
 * document to be consumed and closes the body whether parsing succeeds or throws.
 */
package net.alsanix

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import java.io.IOException
import retrofit2.Converter

class GsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        val reader = value.charStream()
        val jsonReader = gson.newJsonReader(reader)
        value.use {
            val result = adapter.read(jsonReader)
            // Any token left after the adapter's value makes convert throw, so trailing content is
            // never silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        }
    }
}
