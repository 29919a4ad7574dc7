package app.api

import android.util.Log
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

/**
 * An object read from the API; validate() checks the raw values and sets the parsed ones.
 */
interface ApiObject {
    @Throws(ApiObjectProcessingException::class)
    fun validate()

    companion object {
        /** Validates each element and drops the invalid ones; a missing list gives an empty one. */
        fun <T : ApiObject> filterValid(name: String, list: List<T?>?): List<T> =
            list.orEmpty().mapNotNull { validateOrNull(name, it) }

        /** The validated object, or the validated default when it is missing or invalid. */
        fun <T : ApiObject> valueOrDefault(obj: T?, default: () -> T): T =
            validateOrNull("value", obj) ?: default().apply { validate() }

        fun <T : ApiObject> validateOrNull(name: String, obj: T?): T? =
            try {
                obj?.apply { validate() }
            } catch (e: ApiObjectProcessingException) {
                Log.w("ApiObject", "Invalid $name dropped", e)
                null
            }

        fun <T : ApiObject> requireValid(name: String, obj: T?): T =
            (obj ?: throw ApiObjectProcessingException.Factory.create(name, null, null)).apply { validate() }
    }
}
