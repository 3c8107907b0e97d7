/*
 * Drives the welfare tab inside HomeActivity for the duoduo channel. welfareTab sets the channel,
 * builds HomeActivity through the controller field, selects tab index 2 and settles. After each
 * test, closeHome takes that controller through pause, stop and destroy, so each test here assigns
 * it; otherwise closeHome fails on null. The tests cover the five reward cells and claiming one,
 * opening directly on the tab through the toIdx extra, and the switch between the cells and the
 * invite panel with its copy and navigation actions.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WelfareCenterFragment_duoduo, the 福利 tab of the duoduo channel. */
public class WelfareCenterFragmentDuoduoTest extends AppTestBase {

    /**
     * Holds the HomeActivity of the current test only, set by welfareTab or by the test itself and
     * torn down by closeHome.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity welfareTab() {
        setChannel("duoduo");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        return home;
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    /**
     * Child i of ll_cells and its img_receive view, whose drawable shows that cell's state.
     */
    private static ImageView cell(ViewGroup cells, int i) {
        return cells.getChildAt(i).findViewById(R.id.img_receive);
    }

    /**
     * Returns the resource id the drawable was built from, so icons compare as R.drawable ids.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the next started intent and renders it as class name plus "#" and tabSel when present,
     * e.g. WithdrawListActivity#0. With no pending start, next is null and this throws
     * NullPointerException.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("tabSel") ? "#" + next.getIntExtra("tabSel", -1) : "");
    }

    @Test
    public void reachedCellClaimsOnce() {
        device().todayAds = 2; // reward ads watched elsewhere
        // With one cell recorded as received, the first cell shows the received icon while the
        // second still needs a third ad.
        device().cellsReceived.add(1);
        HomeActivity home = welfareTab();
        ViewGroup cells = home.findViewById(R.id.ll_cells);
        assertEquals(5, cells.getChildCount());
        assertEquals(R.drawable.welfare_icon_get_duoduo, icon(cell(cells, 0)));
        assertEquals(R.drawable.fl_nochecked_mon_no, icon(cell(cells, 1))); // 3 ads needed
        assertFalse(cell(cells, 1).hasOnClickListeners());
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE)); // the new-user red packet's ad: the third
        waitFor(() -> device().todayAds == 3);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The round trip through tab 0 lets the tab reload with three ads counted, after which the
        // second cell turns claimable.
        waitFor(() -> icon(cell(cells, 1)) == R.drawable.welfare_icon_canget_duoduo);
        click(cell(cells, 1));
        waitFor(() -> icon(cell(cells, 1)) == R.drawable.welfare_icon_get_duoduo);
        assertEquals("现金已存入钱包", dialogText());
        // Claiming adds 0.2 to the wallet, and the header shows it with two decimals as 0.20.
        assertEquals(0.2, device().walletAmount, 1e-9);
        assertEquals("0.20", ((TextView) home.findViewById(R.id.walletAmount)).getText().toString());
        // After the claim the cell drops its click listener, so it can be claimed once only.
        assertFalse(cell(cells, 1).hasOnClickListeners());
    }

    @Test
    public void homeOpenedOnTheWelfareTabLoadsItsCells() {
        setChannel("duoduo");
        // Opening with toIdx 2 shows the welfare tab without a tab selection by the test, and its
        // cells must still load.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("toIdx", 2)).setup();
        ViewGroup cells = controller.get().findViewById(R.id.ll_cells);
        waitFor(() -> cells.getChildCount() == 5);
    }

    @Test
    public void tabsSwitchAndInviteAndRecordsOpen() {
        HomeActivity home = welfareTab();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE)); // the new-user red packet's ad: the backend hands the invite code out
        waitFor(() -> !DdUtil.getInviteCode(app).isEmpty());
        controller.pause().resume(); // as the ad's own screen leaves
        View cells = home.findViewById(R.id.ll_cells), invite = home.findViewById(R.id.ll_invite);
        click(home.findViewById(R.id.btn_tab1));
        assertEquals(View.GONE, cells.getVisibility());
        assertEquals(View.VISIBLE, invite.getVisibility());
        // The invite code on the device() record is what the panel must show and copy.
        String code = device().inviteCode;
        assertEquals(code, ((TextView) home.findViewById(R.id.inviteCode)).getText().toString());
        click(home.findViewById(R.id.ll_yqm));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager cmb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cmb.getPrimaryClip().getItemAt(0).getText().toString());
        click(home.findViewById(R.id.rl_go_invite));
        assertEquals(InviteActivity.class.getName(), started());
        click(home.findViewById(R.id.inviteWrite));
        assertEquals(InviteWriteActivity.class.getName(), started());
        click(home.findViewById(R.id.btn_tab0));
        assertEquals(View.VISIBLE, cells.getVisibility());
        assertEquals(View.GONE, invite.getVisibility());
        click(home.findViewById(R.id.txt_profit_record));
        // Both the profit record link and the wallet amount open the records list on tab 0.
        assertEquals(WithdrawListActivity.class.getName() + "#0", started());
        click(home.findViewById(R.id.walletAmount));
        assertEquals(WithdrawListActivity.class.getName() + "#0", started());
    }
}
