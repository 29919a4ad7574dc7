/*
 * Gson adapter that hands both directions back to the Gson context with one fixed concrete class.
 * Nested fields of that class are still handled by the same Gson setup and its other registered
 * adapters.
 */
package pl.obsalix.backend.inmemorydb.widgets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** Reads and writes values of an interface type as the given implementation class. */
class InterfaceDeserializer(private val implClass: Class<*>) : JsonDeserializer<Any>, JsonSerializer<Any> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any {
        // implClass is passed rather than typeOfT, so the context resolves a concrete class
        // instead of the declared type this adapter was called for.
        return context.deserialize(json, implClass)
    }

    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The value is written using the structure of implClass, whatever its own runtime class
        // is.
        return context.serialize(src, implClass)
    }
}
