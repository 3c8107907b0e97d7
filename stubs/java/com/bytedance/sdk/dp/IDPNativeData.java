// Stand-in for the content SDK's native news item and its load listener (not the vendor's code).
package com.bytedance.sdk.dp;

import java.util.List;

public interface IDPNativeData {
    String getTitle();

    long getGroupId();

    String getAbstract();

    List<Image> getCoverImageList();

    interface Image {
        String getUrl();
    }

    interface DPNativeDataListener {
        void onDPNativeDataLoad(List<IDPNativeData> list);

        void onDPError(int code, String msg);
    }
}
