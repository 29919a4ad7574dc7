/*
 * Reports an API object field that could not be processed. Factory.create builds the message from
 * the field name and raw value and keeps the cause.
 */
package pl.obsalix.backend.api.pojo

class ApiObjectProcessingException : Exception {
    constructor(message: String) : super(message, null)
    constructor(message: String, cause: Throwable?) : super(message, cause)

    object Factory {
        // A null field or value is interpolated as the text null.
        fun create(
            field: String?,
            value: String?,
            cause: Throwable?
        ): ApiObjectProcessingException =
            ApiObjectProcessingException(
                "Invalid value = [$value] for field = $field]",
                cause
            )
    }
}
