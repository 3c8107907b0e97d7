/*
 * Tests the 首页 page of HomeActivity. It covers backend paging and the fall back to SDK
 * recommendations, the kind filters and the more-kinds dialog, episode unlock on the detail
 * screen, and the banner ad. It also covers the gold icon and withdraw entry on each channel, the
 * new-user dialog, and a video pushed through the device record. The expected rows come straight
 * from the content SDK: sdk asks for page 1 with 18 items, either recommended or for one category.
 * list waits for an exact item count and then lays the list out. dragAtBottom reports a page load
 * by finding a ProgressBar added to the window content. Every test starts on the duoduo channel
 * unless it calls setChannel again.
 */
package com.torrano.business.drama.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.activity.WithdrawActivity;
import com.torrano.ad.AppConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.AdUtil;
import com.torrano.util.DdUtil;
import com.torrano.util.VodUtils;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHomeFragmentTest extends AppTestBase {

    private HomeActivity home() {
        // duoduoNewUserDialogUntilRewardWatched shows that, without this flag, a 新人红包 dialog
        // appears and its positive button stores "1". Storing it first keeps that dialog out of
        // the other tests.
        DdUtil.dput(app, AppConst.CHECK_NEW_UESR_RED_DUODUO, "1");
        return launch(HomeActivity.class);
    }

    private RecyclerView list(HomeActivity home, int count) {
        RecyclerView list = home.findViewById(R.id.list);
        // Waiting for an exact count tells pages apart: 18 after page 1, 36 after page 2, 40 after
        // page 3.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list);
        return list;
    }

    private static void layout(View v) {
        // An exact 1080 by 1500 size means only the rows on screen bind, which is why text scrolls
        // to a position before reading it.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1500);
    }

    private static TextView text(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        layout(list);
        // scrollToPosition only takes effect at the next layout, so layout runs again before the
        // holder is looked up.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Scrolls to the end and starts a drag there, as a finger would; tells whether a page load started. */
    private boolean dragAtBottom(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        long t = SystemClock.uptimeMillis();
        // Down at y=1000 and up at y=900 is an upward finger drag, which scrolls the list further
        // down at its end and so triggers the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 900, 0));
        ViewGroup content = list.getRootView().findViewById(android.R.id.content);
        // The page load shows a ProgressBar as the last child of the window's content view, so its
        // presence means a load started.
        return content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar;
    }

    /**
     * Fills the given list synchronously on success; on error it leaves the list unchanged.
     */
    private static IDPWidgetFactory.DramaCallback into(List<DPDrama> out) {
        return new IDPWidgetFactory.DramaCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<? extends DPDrama> dramas, Map<String, Object> map) {
                out.addAll(dramas);
            }
        };
    }

    /** Page 1 of the content SDK: the recommend list, or a category's dramas. */
    private static List<DPDrama> sdk(String category) {
        List<DPDrama> out = new ArrayList<>();
        if (category == null) {
            // Page 1 with size 18 matches the 18 rows the home list shows first.
            DPSdk.factory().requestAllDramaByRecommend(1, 18, into(out));
        } else {
            DPSdk.factory().requestDramaByCategory(category, 1, 18, into(out));
        }
        return out;
    }

    /** To 发现 and back to 首页. */
    private void switchTab(HomeActivity home) {
        ViewPager vp = home.findViewById(R.id.vp);
        // Moving the pager to 发现 and back makes the home page visible again. The gold tests use
        // this after changing the device record, so the page refreshes its amounts.
        vp.setCurrentItem(1);
        vp.setCurrentItem(0);
        settle();
    }

    private static View byText(View root, String s) {
        // Returns the first TextView in DdUtil.getAllViews whose text equals s, or null when none
        // does.
        for (View v : DdUtil.getAllViews((ViewGroup) root)) {
            if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    @Before
    public void duoduoUnlessATestSaysOtherwise() {
        setChannel("duoduo");
    }

    @Test
    public void listPagesFromBackendAndRowOpensDetail() {
        HomeActivity home = home();
        RecyclerView list = list(home, 18);
        DPDrama first = sdk(null).get(0);
        assertEquals(first.title, text(list, 0, R.id.title).getText().toString());
        assertEquals(first.type, text(list, 0, R.id.txt_type).getText().toString());
        assertEquals(first.desc, text(list, 0, R.id.desc).getText().toString());
        assertTrue(dragAtBottom(list));
        list(home, 36);
        assertTrue(dragAtBottom(list));
        list(home, 40);
        // Page 3 brought only 4 rows (36 to 40), so the list treats that as the end and a further
        // drag starts no load.
        assertFalse(dragAtBottom(list));

        list.scrollToPosition(0);
        layout(list);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        DramaApiDetailActivity detail = follow(DramaApiDetailActivity.class);
        assertEquals(first.id, DramaApiDetailActivity.outerDrama.id);
        assertTrue(byText(detail.getWindow().getDecorView(), first.title) != null);
    }

    @Test
    public void unreachableBackendListsSdkRecommendations() {
        // Nothing listens on port 1 of the loopback address, so the backend call fails and the
        // home list falls back to the SDK recommendations. Its 18th row must match SDK item 17.
        DdUtil.dput(app, AppConst.URLPRE, "http://127.0.0.1:1");
        RecyclerView list = list(home(), 18);
        assertEquals(sdk(null).get(17).title, text(list, 17, R.id.title).getText().toString());
    }

    @Test
    public void kindButtonsFilterAndMoreDialogPicksKind() {
        HomeActivity home = home();
        RecyclerView list = list(home, 18);
        List<String> kinds = VodUtils.getKindlist();
        // More than four kinds are needed: four are shown as buttons and kinds.get(4) is reached
        // through the more dialog.
        assertTrue(kinds.size() > 4);
        TextView kind1 = home.findViewById(R.id.txt_kind1);
        assertEquals(kinds.get(0), ((TextView) home.findViewById(R.id.txt_kind0)).getText().toString());
        assertEquals(kinds.get(3), ((TextView) home.findViewById(R.id.txt_kind3)).getText().toString());

        click(kind1);
        // With a kind selected, the list holds exactly that category's SDK page 1.
        list(home, sdk(kinds.get(1)).size());
        assertEquals(kinds.get(1), text(list, 0, R.id.txt_type).getText().toString());
        // The selected duoduo button turns cl3. Tapping it again clears the filter, giving back 18
        // rows and white text.
        assertEquals(home.getResources().getColor(R.color.cl3), kind1.getCurrentTextColor());
        dragAtBottom(list); // the category's page 2 is empty
        click(kind1);
        list(home, 18);
        assertEquals(home.getResources().getColor(R.color.white), kind1.getCurrentTextColor());
        // With the filter cleared, paging resumes and the drag adds page 2 to reach 36 rows.
        dragAtBottom(list);
        list(home, 36);

        click(home.findViewById(R.id.ll_more));
        RecyclerView kindList = dialog().findViewById(R.id.list);
        layout(kindList);
        // A one-element array lets the anonymous observer change a count the test can read.
        int[] changes = {0};
        kindList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        // byText finds the kind's label; its grandparent is the row that takes the tap.
        click((View) byText(kindList, kinds.get(4)).getParent().getParent());
        layout(kindList);
        assertEquals(1, changes[0]); // the pick; binding the rows again changes nothing
        click(dialog().findViewById(R.id.btn_close));
        list(home, sdk(kinds.get(4)).size());
        assertEquals(kinds.get(4), text(list, 0, R.id.txt_type).getText().toString());
    }

    @Test
    public void kindTappedBeforeTheFirstPageAnswers() throws IOException {
        HomeActivity home;
        // Port 0 picks a free port. The socket queues connections but never accepts or answers
        // them, so the backend's first page hangs while the kind tap is served by the SDK. Closing
        // the socket at the end of the try block makes the hung request fail.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes requests, answers none
            DdUtil.dput(app, AppConst.URLPRE, "http://127.0.0.1:" + silent.getLocalPort());
            home = home();
            click(home.findViewById(R.id.txt_kind1)); // the SDK answers the category at once
        }
        RecyclerView list = home.findViewById(R.id.list);
        // Only requires that some adapter is set once the backend is gone, showing that the early
        // kind tap did not block the list.
        waitFor(() -> list.getAdapter() != null); // the backend gone, the SDK's first page shows
    }

    @Test
    public void detailPlaysFreeEpisodeAndUnlocksAfterRewardAd() {
        HomeActivity home = home();
        DPDrama drama = sdk(null).get(2);
        VodUtils.toDetail(home, drama.id);
        View root = follow(DramaApiDetailActivity.class).getWindow().getDecorView();
        // The detail screen announces the first DRAMA_FREE_SET episodes as free and starts
        // playing.
        assertTrue(byText(root, "前 " + VodUtils.DRAMA_FREE_SET + " 集免费") != null);
        assertTrue(byText(root, "播放中") != null);
        click(byText(root, "下一集"));
        // Episode 2 is outside the free range, so 下一集 shows it as locked until the reward ad is
        // watched.
        assertTrue(byText(root, "第 2 集未解锁") != null);
        click(byText(root, "看广告解锁"));
        assertTrue(byText(root, "播放中") != null);
        List<DPDrama> history = new ArrayList<>();
        DPSdk.factory().getDramaHistory(1, 10, into(history));
        assertEquals(drama.id, history.get(0).id);
        // After unlocking, the SDK history holds this drama at episode 2.
        assertEquals(2, history.get(0).index);
    }

    @Test
    public void bannerAdReplacesPlaceholder() {
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.rl_banner_img).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_banner_top).getVisibility());
        // The banner ad's express view becomes the first child of rl_banner, and the placeholder
        // image is hidden.
        assertEquals(AdUtil.mBannerAd.getExpressAdView(), ((ViewGroup) home.findViewById(R.id.rl_banner)).getChildAt(0));
    }

    @Test
    public void duoduoGoldIconClaimsCashOnceAdsReached() {
        // 1.5 is shown with two decimals as "1.50元".
        device().walletAmount = 1.5;
        HomeActivity home = home();
        TextView gold = home.findViewById(R.id.txt_under_img_gold_icon_static);
        // "0 / 1" reads as ads watched today against ads needed; before the target is reached the
        // icon only shows how many ads remain.
        waitFor(() -> "0 / 1".contentEquals(gold.getText()));
        assertEquals("1.50元", ((TextView) home.findViewById(R.id.txt_mon)).getText().toString());
        click(home.findViewById(R.id.img_gold_icon_static));
        assertEquals("再看 1 次广告后领取", dialogText().toString());

        device().todayAds = 1;
        switchTab(home);
        waitFor(() -> "1 / 1".contentEquals(gold.getText()));
        click(home.findViewById(R.id.img_gold_icon_static));
        TextView mon = home.findViewById(R.id.txt_mon);
        // After claiming, the wallet goes from 1.50 to 1.60 and the target changes to 3 ads.
        waitFor(() -> gold.getText().toString().endsWith("/ 3") && "1.60元".contentEquals(mon.getText()));
        assertEquals("领取成功", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void otherChannelGoldIconShowsGoldAndOpensWelfare() {
        setChannel("yuewan");
        device().goldAmount = 120;
        device().walletAmount = 2;
        HomeActivity home = home();
        TextView gold = home.findViewById(R.id.txt_under_img_gold_icon_static);
        waitFor(() -> {
            // Each poll advances the main looper by one second, so the shake animation finishes
            // and the new amount is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the shake before the new amount
            return "120.00".contentEquals(gold.getText());
        });
        switchTab(home);
        assertEquals("2.00元", ((TextView) home.findViewById(R.id.txt_mon)).getText().toString());
        click(home.findViewById(R.id.img_gold_icon_static));
        // On this channel the icon shows the gold amount and starts a screen with toIdx 2 instead
        // of claiming cash.
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("toIdx", -1));
    }

    @Test
    public void redLeftOpensWithdrawOrQuickWithdraw() {
        // With no earlier order, the red-packet area opens the full WithdrawActivity.
        device().walletAmount = 3;
        HomeActivity home = home();
        click(home.findViewById(R.id.rl_red_left));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        follow(WithdrawActivity.class);

        JSONObject order = new JSONObject();
        order.put("realName", "张三");
        order.put("idCard", "110101199001011234");
        order.put("cardNo", "zs@example.com");
        order.put("withdrawType", "2");
        // Once the device has an order with withdrawType "2", the same tap offers 快捷提现 with that
        // order's details. Confirming it withdraws the whole 3.00 and leaves 0.00.
        device().orders.add(order);
        click(home.findViewById(R.id.rl_red_left));
        waitFor(() -> dialog() != null);
        assertEquals("快捷提现", shadowOf(dialog()).getTitle().toString());
        assertTrue(dialogText().toString().contains("张三"));
        TextView mon = home.findViewById(R.id.txt_mon);
        assertEquals("3.00元", mon.getText().toString());
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "申请提现成功".contentEquals(dialogText()));
        waitFor(() -> "0.00元".contentEquals(mon.getText()));
        assertEquals(0, device().walletAmount, 0.001);
    }

    @Test
    public void otherChannelHighlightsKindInOrange() {
        setChannel("yuewan");
        HomeActivity home = home();
        TextView kind0 = home.findViewById(R.id.txt_kind0);
        click(kind0);
        // On yuewan the tapped kind turns white while the others stay cl3, the reverse of the
        // duoduo highlight.
        assertEquals(home.getResources().getColor(R.color.white), kind0.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.cl3), ((TextView) home.findViewById(R.id.txt_kind1)).getCurrentTextColor());
    }

    @Test
    public void otherChannelRedLeftOpensWithdraw() {
        setChannel("yuewan");
        click(home().findViewById(R.id.rl_red_left));
        follow(WithdrawActivity.class);
    }

    @Test
    public void duoduoNewUserDialogUntilRewardWatched() {
        launch(HomeActivity.class);
        assertEquals("新人红包", shadowOf(dialog()).getTitle().toString());
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1", DdUtil.dget(app, AppConst.CHECK_NEW_UESR_RED_DUODUO));
        // After the positive button the flag is "1", so a second launch shows no new dialog and
        // the latest dialog is still this one.
        AlertDialog shown = dialog();
        launch(HomeActivity.class);
        assertSame(shown, dialog());
    }

    @Test
    public void deviceVideoOpensDetailOnceAndIsReported() {
        long id = sdk(null).get(5).id;
        // Once home reads the pushed video id it clears it on the device, opens that drama's
        // detail, and starts nothing more.
        device().video = id;
        home();
        waitFor(() -> device().video == null);
        follow(DramaApiDetailActivity.class);
        assertEquals(id, DramaApiDetailActivity.outerDrama.id);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
