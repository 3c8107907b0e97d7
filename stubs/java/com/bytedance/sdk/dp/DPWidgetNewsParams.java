// Stand-in for the content SDK's news request parameters (not the vendor's code).
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    String channelCategory;

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    public DPWidgetNewsParams channelCategory(String category) {
        channelCategory = category;
        return this;
    }
}
