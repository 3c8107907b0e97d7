/*
 * Tests the withdraw form: the wallet amount, a two-column grid of amounts, and the Alipay and
 * WeChat methods. WeChat needs a login through WxLoginActivity and WXEntryActivity. Submit rejects
 * incomplete input in a fixed order before it creates an order. A successful submit stores the
 * signed agreement and the payee details for the next launch to fill back in, and a WeChat order
 * makes WeChat the preset method next time. submit and tap return the text of the dialog that
 * replaces the one shown before, and amount lays out the list so the holder at a position exists.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;

import tcht.duoduo.app.wxapi.WXEntryActivity;

public class WithdrawActivityTest extends AppTestBase {

    @Test
    public void formShowsWalletAmountsAndBothMethods() {
        setChannel("duoduo");
        device().walletAmount = 12.5;
        launch(HomeActivity.class); // its version check hands on payChannels with "weixin"
        // The form is launched only once payChannels has been filled.
        waitFor(() -> AppConst.payChannels.length() > 0);
        WithdrawActivity a = launch(WithdrawActivity.class);
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && "12.50".equals(text(a, R.id.walletAmount)));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("0.10元", ((TextView) amount(a, 0).findViewById(R.id.txt_mon)).getText().toString());
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(((CheckBox) a.findViewById(R.id.cbx_alipay)).isChecked()); // the default method shows ticked
        // A tap selects an amount and a second tap on it clears it; for duoduo the mark is
        // img_sel_duoduo.
        click(amount(a, 2).findViewById(R.id.rl_mon));
        assertEquals(View.VISIBLE, amount(a, 2).findViewById(R.id.img_sel_duoduo).getVisibility());
        click(amount(a, 2).findViewById(R.id.rl_mon));
        assertEquals(View.GONE, amount(a, 2).findViewById(R.id.img_sel_duoduo).getVisibility());

        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wx).getVisibility());
        // Ticking WeChat before login opens WxLoginActivity, which loginWx completes.
        click(a.findViewById(R.id.cbx_wx));
        loginWx(a);
        // With WeChat the account field is hidden; choosing Alipay shows it again and unticks
        // WeChat.
        assertEquals(View.GONE, a.findViewById(R.id.rl_cardNo).getVisibility());
        click(a.findViewById(R.id.cbx_alipay));
        assertTrue(((CheckBox) a.findViewById(R.id.cbx_alipay)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cbx_wx)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_cardNo).getVisibility());

        assertTrue(tap(a.findViewById(R.id.txt_signContractUsing)).startsWith("提现服务协议"));
        assertEquals("收益记录", text(a, R.id.btn_head_right));
        click(a.findViewById(R.id.btn_head_right));
        follow(WithdrawListActivity.class);
    }

    @Test
    public void submitChecksInOrderThenCreatesOrderAndRemembersDetails() {
        setChannel("yuewan");
        device().walletAmount = 5;
        WithdrawActivity a = launch(WithdrawActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.list)).getAdapter() != null);
        // Checks run in this order: agreement, real name, ID card, Alipay account, amount, method,
        // then the WeChat minimum and the balance. Each step below satisfies one of them to reach
        // the next.
        assertEquals("请先同意签署协议", submit(a));
        click(a.findViewById(R.id.cbx_sign));
        assertEquals("请填写真实姓名", submit(a));
        ((EditText) a.findViewById(R.id.realName)).setText("张三");
        assertEquals("请填写身份证号", submit(a));
        ((EditText) a.findViewById(R.id.idCard)).setText("110101199001011234");
        assertEquals("请填写支付宝账号", submit(a));
        click(a.findViewById(R.id.cbx_wx)); // WeChat login still open: no method yet, no card number needed
        click(amount(a, 0).findViewById(R.id.rl_mon));
        click(amount(a, 0).findViewById(R.id.rl_mon)); // the second tap clears the amount again
        assertEquals("请选择提现金额", submit(a));
        click(amount(a, 0).findViewById(R.id.rl_mon));
        assertEquals(View.VISIBLE, amount(a, 0).findViewById(R.id.img_sel).getVisibility());
        // Ticking WeChat without login leaves no method chosen, so this error comes right after
        // the amount check.
        assertEquals("请选择提现方式", submit(a));
        loginWx(a);
        // The first amount, 0.10元, is below the WeChat minimum of 0.3元.
        assertEquals("微信提现最低需0.3元", submit(a));

        click(a.findViewById(R.id.cbx_alipay));
        ((EditText) a.findViewById(R.id.cardNo)).setText("zhangsan@example.com");
        click(amount(a, 4).findViewById(R.id.rl_mon)); // 10元 > 5元 in the wallet
        assertEquals("余额不足", submit(a));
        click(amount(a, 2).findViewById(R.id.rl_mon)); // 1元
        // Withdrawing 1元 from 5元 leaves 4.0 in the wallet, as checked below.
        assertEquals("申请提现成功! 点击确定查看提现详情", submit(a));
        // The positive button finishes the form and opens the new order's detail.
        click(dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
        WithdrawDetailActivity detail = follow(WithdrawDetailActivity.class);
        assertEquals(device().orders.get(0).getString("orderId"), text(detail, R.id.txt_orderId));
        assertEquals(4.0, device().walletAmount, 0.001);

        // The agreement is stored as "1", so later launches start with it ticked.
        assertEquals("1", DdUtil.dget(app, "SIGN_AGREEMENT"));
        WithdrawActivity again = launch(WithdrawActivity.class);
        waitFor(() -> text(again, R.id.realName).length() > 0);
        assertTrue(((CheckBox) again.findViewById(R.id.cbx_sign)).isChecked());
        assertEquals("张三", text(again, R.id.realName));
        assertEquals("110101199001011234", text(again, R.id.idCard));
        assertEquals("zhangsan@example.com", text(again, R.id.cardNo));

        click(again.findViewById(R.id.cbx_wx)); // logged in already: WeChat at once
        click(amount(again, 2).findViewById(R.id.rl_mon));
        assertEquals("申请提现成功! 点击确定查看提现详情", submit(again));
        click(dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        WithdrawActivity third = launch(WithdrawActivity.class);
        // After a WeChat order the next launch presets WeChat, unticks Alipay and hides the
        // account field.
        waitFor(() -> ((CheckBox) third.findViewById(R.id.cbx_wx)).isChecked());
        assertFalse(((CheckBox) third.findViewById(R.id.cbx_alipay)).isChecked());
        assertEquals(View.GONE, third.findViewById(R.id.rl_cardNo).getVisibility());
        click(amount(third, 2).findViewById(R.id.rl_mon));
        assertEquals("申请提现成功! 点击确定查看提现详情", submit(third));
        // Index 2 is the third order, the WeChat one, saved with bankName 微信.
        assertEquals("微信", device().orders.get(2).getString("bankName"));
    }

    @Test
    public void submitBeforeAmountsAndOldOrderWithoutBankLeaveTheFormWorking() {
        setChannel("yuewan");
        DdUtil.urlPre = "http://127.0.0.1:1"; // the amount list can't load
        WithdrawActivity a = launch(WithdrawActivity.class);
        click(a.findViewById(R.id.cbx_sign));
        ((EditText) a.findViewById(R.id.realName)).setText("张三");
        ((EditText) a.findViewById(R.id.idCard)).setText("110101199001011234");
        ((EditText) a.findViewById(R.id.cardNo)).setText("zs@example.com");
        // With no amounts loaded, submit still answers with the amount error.
        assertEquals("请选择提现金额", submit(a));

        DdUtil.urlPre = server.url();
        device().walletAmount = 2;
        com.alibaba.fastjson.JSONObject order = new com.alibaba.fastjson.JSONObject();
        order.put("realName", "张三"); // an older record, without bankName
        device().orders.add(order);
        WithdrawActivity b = launch(WithdrawActivity.class);
        // An order lacking bankName must not stop the form from showing the wallet amount.
        waitFor(() -> "2.00".equals(text(b, R.id.walletAmount)));
    }

    /**
     * Finishes a WeChat login started by ticking cbx_wx: agree, tap login, follow the WeChat entry
     * activity, then wait until the form ticks WeChat.
     */
    private void loginWx(WithdrawActivity a) {
        WxLoginActivity login = follow(WxLoginActivity.class);
        click(login.findViewById(R.id.ll_cbx_wx));
        click(login.findViewById(R.id.btn_wx_login));
        follow(WXEntryActivity.class);
        waitFor(() -> ((CheckBox) a.findViewById(R.id.cbx_wx)).isChecked());
    }

    private String submit(WithdrawActivity a) {
        return tap(a.findViewById(R.id.btn_withdraw));
    }

    /** Clicks and returns the text of the dialog that answers. */
    private String tap(View v) {
        // The wait ends when any other dialog object replaces this one, even one with the same
        // text.
        android.app.AlertDialog before = dialog();
        click(v);
        waitFor(() -> dialog() != before);
        return dialogText().toString();
    }

    private static View amount(WithdrawActivity a, int pos) {
        RecyclerView list = a.findViewById(R.id.list);
        // Measures exactly 1080 px wide with an unspecified height and lays out 2000 px tall, so
        // holders exist. A position that isn't laid out gives null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
