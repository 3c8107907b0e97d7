/*
 * Launches HomeActivity through the shared test base and checks what a user meets at start. It
 * covers the first page of dramas and the five bottom tabs, and an update dialog that appears only
 * when the server's version tag is above the local version code. It also covers a back key that
 * plays a reward ad before the activity finishes, and an interstitial ad that leaves the activity
 * open.
 */
package com.torrano.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.util.AdUtil;
import com.torrano.util.DdUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void startShowsBackendDramasAndTabs() {
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.list);
        // Waiting for exactly 18 items, the first page's size, means position 0 exists before it
        // is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 18);
        // findViewHolderForAdapterPosition gives null for items that are not laid out, so the list
        // is measured and given a frame by hand first.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        List<String> first = new ArrayList<>();
        // Page 1 of size 1 is the catalogue's first drama. The factory calls back before
        // returning, so first is filled by the time of the assertion.
        DPSdk.factory().requestAllDramaByRecommend(1, 1, new IDPWidgetFactory.DramaCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<? extends DPDrama> dramas, Map<String, Object> map) {
                first.add(dramas.get(0).title);
            }
        });
        assertEquals(first.get(0), title.getText().toString());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // Joining with spaces and trimming the last one checks the tab names and their order
        // together.
        assertEquals("首页 发现 福利 追剧 我的", names.toString().trim());
    }

    @Test
    public void newerVersionOffersUpdateAndPayChannelsAreKept() {
        DdUtil.dput(app, AppConst.CHECK_NEW_UESR_RED_DUODUO, "1");
        server.versionTag = DdUtil.getLocalVerCode(app);
        server.payChannels = Arrays.asList("weixin");
        launch(HomeActivity.class);
        // Waiting for the pay channels proves the startup reply was handled, so the null dialog
        // below means no update was offered, not that the reply is still pending.
        waitFor(() -> "[\"weixin\"]".equals(AppConst.payChannels.toString()));
        assertNull(dialog());

        // One above the local code is the smallest newer version, and the dialog must then show
        // the server's note as its text.
        server.versionTag = DdUtil.getLocalVerCode(app) + 1;
        server.versionNote = "修复播放卡顿";
        launch(HomeActivity.class);
        waitFor(() -> dialog() != null);
        assertEquals("修复播放卡顿", dialogText().toString());
    }

    @Test
    public void backKeyPlaysRewardAdThenExits() {
        DdUtil.dput(app, AppConst.CHECK_NEW_UESR_RED_DUODUO, "1");
        HomeActivity home = launch(HomeActivity.class);
        // Only a key-down is sent. One counted ad and a finishing activity show that the ad ran
        // before the exit.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> device().todayAds == 1);
        assertTrue(home.isFinishing());
    }

    @Test
    public void interstitialShowsWithoutCallback() {
        HomeActivity home = launch(HomeActivity.class);
        AdUtil.showInterstitialFullHalf(home);
        // Once pending work settles, the activity must still be open, unlike on the back-key path.
        settle();
        assertFalse(home.isFinishing());
    }
}
