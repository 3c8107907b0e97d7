/*
 * Tests two HomeActivity tabs that the content SDK drives. The 发现 tab (index 1) must hold a
 * DPDrawFragment whose first text is the first recommended drama. The tab at index 5, labelled
 * 更多功能 when the app is debuggable, lists SDK versions and opens a news card, a full-screen news
 * page and SDK-hosted pages. select finds a tab's fragment by the "android:switcher:<pager
 * id>:<index>" tag that a FragmentPagerAdapter gives it. texts gathers every TextView's text in
 * depth-first order.
 */
package com.torrano.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDrawFragment;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.business.media.view.DPHostActivity;
import com.torrano.business.media.view.news.guidecard.NewsGuideCardActivity;
import com.torrano.business.media.view.news.tabs.NewsFullScreenActivity;
import com.torrano.common.ui.widget.ItemButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllInOneFragmentTest extends AppTestBase {

    @Test
    public void findTabShowsDrawFeed() {
        HomeActivity home = launch(HomeActivity.class);
        Fragment f = select(home, 1);
        List<String> first = new ArrayList<>();
        // Page 1 with one item gives the title that the draw feed is expected to show first.
        DPSdk.factory().requestAllDramaByRecommend(1, 1, new IDPWidgetFactory.DramaCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                first.add(list.get(0).title);
            }
        });
        assertTrue(f instanceof DPDrawFragment);
        assertEquals(first.get(0), texts(f.getView()).get(0));
    }

    @Test
    public void devTabOpensNewsCardDramaAndQuiz() {
        // The flag is set before launch, because the extra tab at index 5 appears only for a
        // debuggable app.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HomeActivity home = launch(HomeActivity.class);
        View v = select(home, 5).getView();
        assertEquals("更多功能", ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(5).getText());
        List<String> lines = texts(v);
        assertTrue(lines.contains("DPSdk:" + DPSdk.getVersion()));
        assertTrue(lines.contains("TTAdSdk:" + TTAdSdk.getAdManager().getSDKVersion()));
        assertTrue(lines.contains("tob_did:" + AppLog.getDid()));

        List<IDPNativeData> news = new ArrayList<>();
        // Loaded with default params; the first item is the one the guide card is expected to
        // show.
        DPSdk.factory().loadNativeNews(DPWidgetNewsParams.obtain(), new IDPNativeData.DPNativeDataListener() {
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                news.addAll(list);
            }

            public void onDPError(int code, String msg) {
            }
        });
        click(v.findViewById(R.id.btn_media));
        NewsGuideCardActivity card = follow(NewsGuideCardActivity.class);
        assertEquals(news.get(0).getTitle(), ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // tv_hint must be visible on the card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_hint).getVisibility());
        click(card.findViewById(R.id.rl_banner));
        // The first DPSdk log after the banner tap is the client_show event for that news item
        // with its group id, followed by a duration. The full message is the assertion text when
        // it fails.
        String log = ShadowLog.getLogsForTag("DPSdk").get(0).msg;
        assertTrue(log, log.startsWith("_external_ _client_show {\"group_id\":" + news.get(0).getGroupId() + ",\"duration\":"));
        NewsFullScreenActivity full = follow(NewsFullScreenActivity.class);
        // The full-screen page gets the news group id through the FROM_GROUP_ID extra and shows
        // the same title.
        assertEquals(news.get(0).getGroupId(), full.getIntent().getLongExtra(NewsGuideCardActivity.FROM_GROUP_ID, 0));
        assertEquals(news.get(0).getTitle(), ((TextView) full.findViewById(R.id.tv_title)).getText().toString());

        click(item(v, "短剧"));
        // DPHostActivity shows the picked feature's name as the first text in its container.
        assertEquals("短剧", texts(follow(DPHostActivity.class).findViewById(R.id.fl_container)).get(0));
        click(item(v, "答题"));
        assertEquals("答题", texts(follow(DPHostActivity.class).findViewById(R.id.fl_container)).get(0));
    }

    private Fragment select(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        settle();
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + tab);
    }

    private static View item(View v, String text) {
        // Only direct children of ui_ll_root are searched, and a row is matched by the
        // ItemButton's left text.
        ViewGroup root = v.findViewById(R.id.ui_ll_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ItemButton && text.equals(((ItemButton) root.getChildAt(i)).getLeftText())) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The loop condition checks for ViewGroup on each pass, so a plain view adds only its own
        // text, if any.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
