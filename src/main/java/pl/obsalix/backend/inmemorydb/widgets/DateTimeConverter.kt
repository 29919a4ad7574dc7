/*
 * Converts LocalDate, LocalTime and LocalDateTime values to and from JSON strings for Gson. The
 * format is chosen from the class given at construction, not from the runtime value or type passed
 * in. LocalDate uses year-month-day, LocalTime hours and minutes, and any other class is handled
 * as LocalDateTime with both.
 */
package pl.obsalix.backend.inmemorydb.widgets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class DateTimeConverter(private val implClass: Class<*>) : JsonSerializer<Any>, JsonDeserializer<Any> {

    /**
     * These patterns stop at minutes, so seconds and nanoseconds are dropped: 14:05:30 is written
     * as "14:05" and reads back as 14:05.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")


    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any {
        // typeOfT is ignored. Text that does not match the chosen pattern makes parse throw
        // DateTimeParseException.
        return when (implClass) {
            LocalDate::class.java -> LocalDate.parse(json.asString, dateFormatter)
            LocalTime::class.java -> LocalTime.parse(json.asString, timeFormatter)
            else -> LocalDateTime.parse(json.asString, dateTimeFormatter)
        }
    }

    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // src is cast to the class matching implClass, so a value of another type throws
        // ClassCastException.
        return when (implClass) {
            LocalDate::class.java -> JsonPrimitive(dateFormatter.format(src as LocalDate))
            LocalTime::class.java -> JsonPrimitive(timeFormatter.format(src as LocalTime))
            else -> JsonPrimitive(dateTimeFormatter.format(src as LocalDateTime))
        }
    }
}
