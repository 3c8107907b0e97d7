// Stand-in for the content SDK's widget factory: catalogue queries, watch history, news and widgets (not the vendor's code).
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPWidgetFactory {
    interface DramaCallback {
        void onError(int code, String msg);

        void onSuccess(List<? extends DPDrama> list, Map<String, Object> map);
    }

    interface DramaCategoryCallback {
        void onError(int code, String msg);

        void onSuccess(List<String> categories);
    }

    void requestDrama(List<Long> ids, DramaCallback callback);

    void requestAllDramaByRecommend(int page, int size, DramaCallback callback);

    void requestDramaByCategory(String category, int page, int size, DramaCallback callback);

    void requestDramaCategoryList(DramaCategoryCallback callback);

    void getDramaHistory(int page, int size, DramaCallback callback);

    void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener);

    IDPWidget createDramaDetail(DPWidgetDramaDetailParams params);

    IDPWidget createDraw(DPWidgetDrawParams params);
}
