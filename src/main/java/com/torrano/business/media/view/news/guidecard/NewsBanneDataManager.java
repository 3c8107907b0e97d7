/*
 * Process-wide holder of a single list of native news items, replaced as a whole on each save.
 */
package com.torrano.business.media.view.news.guidecard;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the guide card's news list on to the full-screen page.
 */
public class NewsBanneDataManager {
    private static final NewsBanneDataManager instance = new NewsBanneDataManager();
    private final List<IDPNativeData> bannerData = new ArrayList<>();

    public static NewsBanneDataManager getInstance() {
        return instance;
    }

    public void saveBannerData(List<IDPNativeData> list) {
        // Clearing and refilling keeps the same list object, so references obtained earlier see
        // the new items; the items are copied in, so later changes to the caller's list do not
        // show here.
        bannerData.clear();
        bannerData.addAll(list);
    }

    public List<IDPNativeData> getBannerData() {
        // Returns the live internal list, not a copy.
        return bannerData;
    }
}
