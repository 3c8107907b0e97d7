// Stand-in for the ad SDK's entry point TTAdSdk: init state and the shared ad manager (not the vendor's code).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;

    private TTAdSdk() {}

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return true;
    }

    public static boolean isInitSuccess() { return config != null; }

    public static TTAdManager getAdManager() { return MANAGER; }
}
