// Stand-in for the content SDK's factory implementation: answers from the in-memory catalogue, synchronously (not the vendor's code).
package com.bytedance.sdk.dp;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class DPWidgetFactoryImpl implements IDPWidgetFactory {
    private static final String NOT_STARTED = "sdk not started";

    @Override
    public void requestDrama(List<Long> ids, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(-1, NOT_STARTED);
            return;
        }
        List<DPDrama> list = new ArrayList<>();
        for (Long id : ids) {
            for (DPDrama d : DPSdk.dramas) {
                if (id != null && d.id == id) {
                    list.add(d.copy());
                    break;
                }
            }
        }
        callback.onSuccess(list, new HashMap<String, Object>());
    }

    @Override
    public void requestAllDramaByRecommend(int page, int size, DramaCallback callback) {
        requestByCategory(null, page, size, callback);
    }

    @Override
    public void requestDramaByCategory(String category, int page, int size, DramaCallback callback) {
        requestByCategory(category == null ? "" : category, page, size, callback);
    }

    /** A null category means the whole catalogue. */
    private void requestByCategory(String category, int page, int size, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(-1, NOT_STARTED);
            return;
        }
        List<DPDrama> list = new ArrayList<>();
        for (DPDrama d : DPSdk.dramas) {
            if (category == null || category.equals(d.type)) {
                list.add(d.copy());
            }
        }
        callback.onSuccess(page(list, page, size), new HashMap<String, Object>());
    }

    @Override
    public void requestDramaCategoryList(DramaCategoryCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(-1, NOT_STARTED);
            return;
        }
        callback.onSuccess(DPSdk.categories());
    }

    @Override
    public void getDramaHistory(int page, int size, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(-1, NOT_STARTED);
            return;
        }
        callback.onSuccess(page(DPSdk.history(), page, size), new HashMap<String, Object>());
    }

    @Override
    public void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        if (!DPSdk.isStartSuccess()) {
            listener.onDPError(-1, NOT_STARTED);
            return;
        }
        // In this stub the params, channelCategory included, are ignored: every call gets the
        // whole in-memory news list, whereas the SDK loads the news of the requested channel.
        List<IDPNativeData> list = new ArrayList<>();
        for (JSONObject o : DPSdk.news) {
            list.add(new NewsItem(o.getLongValue("groupId"), o.getString("title"),
                    o.getString("abstract"), o.getString("coverImage")));
        }
        listener.onDPNativeDataLoad(list);
    }

    @Override
    public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
        return DPDramaDetailFragment.newInstance(params);
    }

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return DPDrawFragment.newInstance(params.contentType);
    }

    /** 1-based page; page or size 0 means everything. */
    private static List<DPDrama> page(List<DPDrama> all, int page, int size) {
        if (page <= 0 || size <= 0) {
            return all;
        }
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static class NewsItem implements IDPNativeData {
        private final long groupId;
        private final String title;
        private final String summary;
        private final String cover;

        NewsItem(long groupId, String title, String summary, String cover) {
            this.groupId = groupId;
            this.title = title;
            this.summary = summary;
            this.cover = cover == null ? "" : cover;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String getAbstract() {
            return summary;
        }

        @Override
        public List<Image> getCoverImageList() {
            return Collections.<Image>singletonList(new Image() {
                @Override
                public String getUrl() {
                    return cover;
                }
            });
        }
    }
}
