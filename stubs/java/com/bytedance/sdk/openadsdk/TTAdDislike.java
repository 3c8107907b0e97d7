// Stand-in for the ad SDK's TTAdDislike: only the callback type the app implements (not the vendor's code).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
        void onShow();
    }
}
