/*
 * Tests the records screen with a gold tab and a wallet tab. For yuewan, withdrawal rows are green
 * and income rows red; tapping a withdrawal row opens its detail, and the top area opens the
 * withdraw form and finishes the list. For duoduo the screen has no gold amount and loads wallet
 * rows ten at a time, with a drag at the bottom loading the rest. A tab with no rows shows nodata.
 * add builds record rows in the device() lists, and row lays out the list so the holder at a
 * position exists.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.util.MonUtil;

import org.junit.Test;

import java.util.List;

public class WithdrawListActivityTest extends AppTestBase {

    @Test
    public void recordsShowGoldAndWalletRowsAndOpenDetailAndForm() {
        setChannel("yuewan");
        device().goldAmount = 300;
        device().walletAmount = 6;
        add(device().goldRecords, "goldRemark", 100, 1);
        add(device().walletRecords, "walletRemark", 0.5, 1);
        // The 1元 withdrawal takes the wallet from 6 to 5 and becomes the first wallet row.
        MonUtil.withdraw(app, "z@example.com", "110101199001011234", "张三", 1, "2", null);
        waitFor(() -> !device().orders.isEmpty());
        WithdrawActivity form = launch(WithdrawActivity.class);
        // Waits until the form has refreshed MonUtil.walletAmount and goldAmount to 5 and 300, the
        // values the list header then shows.
        waitFor(() -> MonUtil.walletAmount == 5 && MonUtil.goldAmount == 300);
        click(form.findViewById(R.id.btn_head_right));
        WithdrawListActivity a = follow(WithdrawListActivity.class);
        assertEquals("300.00", text(a, R.id.goldAmount));
        assertEquals("5.00", text(a, R.id.walletAmount));
        RecyclerView list = a.findViewById(R.id.list);
        // Two wallet rows: the withdrawal, then the 0.5 reward.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View out = row(list, 0), in = row(list, 1);
        assertEquals("提现到支付宝 -1.00元", text(out, R.id.title) + " " + text(out, R.id.pay));
        assertEquals(a.getColor(R.color.green), ((TextView) out.findViewById(R.id.pay)).getCurrentTextColor());
        assertEquals("+0.50元", text(in, R.id.pay));
        assertEquals(a.getColor(R.color.red), ((TextView) in.findViewById(R.id.pay)).getCurrentTextColor());
        click(out);
        // peek leaves the intent queued, so follow can still take the detail screen.
        Intent detail = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
        assertEquals(device().orders.get(0).getString("orderId"), detail.getStringExtra("orderId"));
        follow(WithdrawDetailActivity.class);

        // The gold tab holds one row, the 100 gold sign-in, shown with two decimals.
        click(a.findViewById(R.id.tab0));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("签到 +100.00", text(row(list, 0), R.id.title) + " " + text(row(list, 0), R.id.pay));
        click(a.findViewById(R.id.rl_top_outer));
        follow(WithdrawActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void duoduoPagesWalletRowsAndShowsNodataForEmptyWithdrawTab() {
        setChannel("duoduo");
        device().walletAmount = 1.2;
        // Twelve rows of 0.1 for a wallet of 1.2; the first page holds 10 of them.
        for (int i = 0; i < 12; i++) add(device().walletRecords, "walletRemark", 0.1, 1);
        WithdrawListActivity a = launch(new Intent(app, WithdrawListActivity.class).putExtra("tabSel", 0), WithdrawListActivity.class);
        assertNull(a.findViewById(R.id.goldAmount));
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("+0.10元", text(row(list, 0), R.id.pay));
        assertEquals(a.getColor(R.color.red_duoduo), ((TextView) row(list, 0).findViewById(R.id.pay)).getCurrentTextColor());
        // After a scroll to the bottom, a drag upward from y 200 to 100 makes the list load the
        // next page, bringing the count to 12.
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());
        a.findViewById(R.id.tab1).performClick(); // withdrawals only (type 2): none yet
        list.scrollBy(0, -100000); // the finger moves on before the answer
        waitFor(() -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void add(List<JSONObject> rows, String remarkKey, double amount, int type) {
        // JSONObject(true) keeps keys in insertion order; gold rows get 签到 and wallet rows 观看广告奖励
        // under the given key.
        JSONObject r = new JSONObject(true);
        r.put(remarkKey, remarkKey.startsWith("gold") ? "签到" : "观看广告奖励");
        r.put("addtime", "2024-05-01 10:00:00");
        r.put("amount", amount);
        r.put("type", type);
        rows.add(r);
    }

    private static View row(RecyclerView list, int pos) {
        // Re-measures at the list's own size and lays it out in place so holders exist for current
        // data; a position outside the laid-out rows gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(Object root, int id) {
        // Accepts either a row view or an activity as the root to search.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
