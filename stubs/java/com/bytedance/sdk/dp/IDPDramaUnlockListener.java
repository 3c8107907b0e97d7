// Stand-in for the content SDK's unlock hook: the app runs its own unlock flow (e.g. a rewarded ad) and reports back (not the vendor's code).
package com.bytedance.sdk.dp;

public interface IDPDramaUnlockListener {
    void unlockFlowStart(DPDrama drama, int index, UnlockCallback callback);

    interface UnlockCallback {
        void onUnlocked(int count);

        void onCancel();
    }
}
