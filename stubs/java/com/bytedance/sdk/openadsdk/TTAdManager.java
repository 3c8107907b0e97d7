// Stand-in for the ad SDK's TTAdManager: makes request objects bound to a context (not the vendor's code).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {}

    public String getSDKVersion() { return "stand-in 1.0"; }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }
}
