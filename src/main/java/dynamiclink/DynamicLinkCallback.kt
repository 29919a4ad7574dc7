package dynamiclink

/**
 * Receives the result of DynamicLinkHandler.handleLink: the link data (null when the intent
 * carries no link) or the failure.
 */
internal interface DynamicLinkCallback {
    fun onSuccess(data: DynamicLinkData2?)
    fun onError(e: Exception)
}
