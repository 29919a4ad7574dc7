// Stand-in for AppGallery Connect App Linking (not served): resolving a link fails as HMS Core is missing.
package com.huawei.agconnect.applinking

import android.app.Activity
import android.net.Uri
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException

class ResolvedLinkData(val deepLink: Uri?, val clickTime: Long)

class AGConnectAppLinking private constructor() {

    fun getAppLinking(activity: Activity): Task<ResolvedLinkData?> = Task.forError(ApiException.servicesMissing())

    companion object {
        @JvmStatic
        fun getInstance(): AGConnectAppLinking = AGConnectAppLinking()
    }
}
