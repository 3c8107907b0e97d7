// Stand-in for the ad SDK's TTAdLoadType: how an ad request is made (not the vendor's code).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
