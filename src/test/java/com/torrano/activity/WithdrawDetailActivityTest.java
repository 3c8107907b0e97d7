/*
 * Tests the withdraw detail screen, which takes an orderId extra and loads that order. order sets
 * the wallet to 10, creates a withdrawal through MonUtil.withdraw and returns the first stored
 * order record. open launches the screen for that id and waits until getData is set. The cases are
 * an order in progress, a paid order with cashoutStatus 2 and its account time, and an unknown id
 * that stays on screen while getData is null.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.util.MonUtil;

import org.junit.Test;

public class WithdrawDetailActivityTest extends AppTestBase {

    @Test
    public void detailShowsTheOrderInProgress() {
        JSONObject order = order(1.5);
        WithdrawDetailActivity a = open(order);
        assertEquals(order.getString("orderId"), text(a, R.id.txt_orderId));
        // The amount follows "￥ " as given, so 1.5 shows without two-decimal padding.
        assertEquals("￥ 1.5", text(a, R.id.pay));
        assertEquals(order.getString("addtime"), text(a, R.id.addtime));
        assertEquals(order.getString("addtime"), text(a, R.id.addtime2));
        assertEquals("处理中，预计 " + order.getString("expectAccountTime") + " 前到账", text(a, R.id.expect_account_time));
        assertEquals("支付宝 z@example.com", text(a, R.id.bank_name_card_no));
        assertEquals("处理中", text(a, R.id.status_now));
        // While the order is in progress, account_time is empty and account_time2 repeats the
        // status.
        assertEquals("", text(a, R.id.account_time));
        assertEquals("处理中", text(a, R.id.account_time2));
    }

    @Test
    public void paidOrderShowsItsAccountTime() {
        setChannel("yuewan");
        JSONObject order = order(2);
        order.put("cashoutStatus", 2);
        order.put("accountTime", "2024-05-02 09:30:00");
        WithdrawDetailActivity a = open(order);
        assertEquals("已到账", text(a, R.id.status_now));
        assertEquals("2024-05-02 09:30:00", text(a, R.id.account_time));
        assertEquals("2024-05-02 09:30:00", text(a, R.id.account_time2));
    }

    @Test
    public void unknownOrderLeavesTheScreenAsItIs() {
        WithdrawDetailActivity a = launch(new Intent(app, WithdrawDetailActivity.class).putExtra("orderId", "W999999"), WithdrawDetailActivity.class);
        assertEquals("W999999", text(a, R.id.txt_orderId));
        assertEquals(null, a.getData());
    }

    /** Creates an Alipay order at the backend and returns its record. */
    private JSONObject order(double pay) {
        device().walletAmount = 10;
        MonUtil.withdraw(app, "z@example.com", "110101199001011234", "张三", pay, "2", null);
        // Waiting on orders makes sure the record exists before index 0 is read.
        waitFor(() -> !device().orders.isEmpty());
        return device().orders.get(0);
    }

    private WithdrawDetailActivity open(JSONObject order) {
        Intent intent = new Intent(app, WithdrawDetailActivity.class).putExtra("orderId", order.getString("orderId"));
        WithdrawDetailActivity a = launch(intent, WithdrawDetailActivity.class);
        // Tests read the views only after getData is set, so the loaded values are in place.
        waitFor(() -> a.getData() != null);
        return a;
    }

    private static String text(WithdrawDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
