// Stand-in for the content SDK's draw feed parameters: contentType is "video", "quiz" or "drama" (not the vendor's code).
package com.bytedance.sdk.dp;

public class DPWidgetDrawParams {
    String contentType = "video";

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams contentType(String type) {
        contentType = type;
        return this;
    }
}
