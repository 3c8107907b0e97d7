// Stand-in for the content SDK's drama detail parameters (not the vendor's code).
package com.bytedance.sdk.dp;

public class DPWidgetDramaDetailParams {
    DPDrama drama;
    int freeSet;
    int lockSet = 1;
    boolean hideLeftTopTips;
    IDPDramaUnlockListener unlockListener;

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    public DPWidgetDramaDetailParams drama(DPDrama d) {
        drama = d;
        return this;
    }

    public DPWidgetDramaDetailParams freeSet(int n) {
        freeSet = n;
        return this;
    }

    /** Episodes unlocked when the unlock callback reports no count. */
    public DPWidgetDramaDetailParams lockSet(int n) {
        lockSet = n;
        return this;
    }

    public DPWidgetDramaDetailParams hideLeftTopTips(boolean hide) {
        hideLeftTopTips = hide;
        return this;
    }

    public DPWidgetDramaDetailParams unlockListener(IDPDramaUnlockListener l) {
        unlockListener = l;
        return this;
    }
}
