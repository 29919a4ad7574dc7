package applink

import com.huawei.agconnect.applinking.ResolvedLinkData
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import dynamiclink.DynamicLinkCallback
import dynamiclink.DynamicLinkData2

/**
 * Hands a resolved App Linking result to the callback as DynamicLinkData2; no minimum version.
 */
internal class SuccessListener(private val callback: DynamicLinkCallback) : OnSuccessListener<ResolvedLinkData?> {
    override fun onSuccess(result: ResolvedLinkData?) =
        callback.onSuccess(result?.let { DynamicLinkData2(it.clickTime, it.deepLink, null) })
}

internal class FailureListener(private val callback: DynamicLinkCallback) : OnFailureListener {
    override fun onFailure(e: Exception) = callback.onError(e)
}
