/*
 * Lists the carried SDKs as name and version pairs, using the version each SDK reports when asked.
 */
package com.torrano.common.utility

import android.content.Context
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Name and version of each SDK the app carries.
 */
class SdkVersionUtils private constructor(private val context: Context?) {

    /**
     * A getter, so the list is rebuilt and each SDK asked again on every read.
     */
    val allSdkVersions: List<Pair<String, String>>
        get() = listOf(
            Pair("DPSdk", DPSdk.getVersion()),
            Pair("TTAdSdk", TTAdSdk.getAdManager().sdkVersion)
        )

    companion object {
        @JvmStatic
        fun inst(context: Context?) = SdkVersionUtils(context)
    }
}
