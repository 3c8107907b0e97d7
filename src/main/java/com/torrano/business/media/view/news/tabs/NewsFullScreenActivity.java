/*
 * Finds a news item by group id in the list NewsBanneDataManager holds, then fills the title and
 * abstract views from it.
 */
package com.torrano.business.media.view.news.tabs;

import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.dp.IDPNativeData;
import com.torrano.R;
import com.torrano.activity.BaseActivity;
import com.torrano.business.media.view.news.guidecard.NewsBanneDataManager;
import com.torrano.business.media.view.news.guidecard.NewsGuideCardActivity;
import com.torrano.util.DdUtil;

/**
 * Shows the news item of FROM_GROUP_ID from the list the guide card saved.
 */
public class NewsFullScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.news_full_screen_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, "资讯");
        // Without the extra the id is 0, which matches only an item whose group id is 0.
        long groupId = getIntent().getLongExtra(NewsGuideCardActivity.FROM_GROUP_ID, 0);
        for (IDPNativeData news : NewsBanneDataManager.getInstance().getBannerData()) {
            // The loop does not stop at a match, so with duplicate ids the last one wins; with no
            // match the views keep the layout's text.
            if (news.getGroupId() == groupId) {
                ((TextView) findViewById(R.id.tv_title)).setText(news.getTitle());
                ((TextView) findViewById(R.id.tv_content)).setText(news.getAbstract());
            }
        }
    }
}
