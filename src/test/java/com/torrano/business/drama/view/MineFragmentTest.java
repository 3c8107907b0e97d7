/*
 * Tests the 我的 tab (index 4) of HomeActivity on each channel, the server switch offered to a test
 * device, and DranaFragment in a bare host activity. mineTab launches home, selects the tab and
 * returns the MineFragment's view. opens empties the queue of started activities, clicks a view
 * and checks that the next started intent targets the expected screen, returning it so callers can
 * check extras. Values such as OAID, balances and membership are set before the tab is built,
 * because the tab shows them when it is created.
 */
package com.torrano.business.drama.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.VipPayActivity;
import com.torrano.activity.WebActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.activity.WithdrawListActivity;
import com.torrano.ad.AppConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineFragmentTest extends AppTestBase {

    /** HomeActivity with its 我的 tab selected; the tab's view. */
    private View mineTab() {
        HomeActivity home = launch(HomeActivity.class);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MineFragment");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns what the app started, checking its screen. */
    private Intent opens(View root, int id, Class<?> cls) {
        // Each getNextStartedActivity call removes one intent, so the empty loop drains older ones
        // and the next intent is the one caused by this click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what started before
        }
        click(root.findViewById(id));
        Intent next = shadowOf(app).getNextStartedActivity();
        // If the click starts nothing, next is null and the test fails here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void duoduoTabShowsGuestBalanceMembershipAndOpensScreens() {
        setChannel("duoduo");
        DdUtil.dput(app, "OAID", "0123456789abcdef0123456789abcdef");
        device().walletAmount = 12.5;
        device().isMember = 1;
        device().expireDate = "2030-01-31";
        View tab = mineTab();
        // A 32-character OAID is shown after 游客 and a line break, cut to its first 27 characters
        // plus "...".
        assertEquals("游客\n0123456789abcdef0123456789a...", text(tab, R.id.ttdp_user_nickname));
        assertEquals("12.50", text(tab, R.id.walletAmount));
        // On duoduo, with isMember 1, the expiry date and the 前往续费 label show.
        assertEquals("2030-01-31 到期", text(tab, R.id.txt_vip_time));
        assertEquals("前往续费", text(tab, R.id.vip_open));
        opens(tab, R.id.rl_top_outer, WithdrawActivity.class);
        // On duoduo the wallet amount opens the withdraw list at tab 0.
        assertEquals(0, opens(tab, R.id.walletAmount, WithdrawListActivity.class).getIntExtra("tabSel", -1));
        opens(tab, R.id.rl_setting, SettingActivity.class);
        opens(tab, R.id.img_setting, SettingActivity.class);
        Intent web = opens(tab, R.id.rl_agreement, WebActivity.class);
        assertEquals("用户协议 " + AppConst.URL_AGREEMENT, web.getStringExtra("title") + " " + web.getStringExtra("url"));
        web = opens(tab, R.id.rl_privacy, WebActivity.class);
        assertEquals("隐私政策 " + AppConst.URL_PRIVACY, web.getStringExtra("title") + " " + web.getStringExtra("url"));
        opens(tab, R.id.rl_aboutus, AboutUsActivity.class);
        opens(tab, R.id.vip_open, VipPayActivity.class);
    }

    @Test
    public void otherChannelShowsGoldAndWalletTabsWithoutMembership() {
        setChannel("yuewan");
        DdUtil.dput(app, "OAID", "abcdefghij");
        device().goldAmount = 300;
        device().walletAmount = 1.2;
        device().isMember = 1;
        View tab = mineTab();
        // A 10-character OAID is short enough to show in full.
        assertEquals("游客\nabcdefghij", text(tab, R.id.ttdp_user_nickname));
        assertEquals("300.00", text(tab, R.id.goldAmount));
        assertEquals("1.20", text(tab, R.id.walletAmount));
        // On yuewan the button reads 开通会员 even though isMember is 1.
        assertEquals("开通会员", text(tab, R.id.vip_open));
        assertEquals(0, opens(tab, R.id.goldAmount, WithdrawListActivity.class).getIntExtra("tabSel", -1));
        // Here gold opens the withdraw list at tab 0 and wallet at tab 1.
        assertEquals(1, opens(tab, R.id.walletAmount, WithdrawListActivity.class).getIntExtra("tabSel", -1));
    }

    @Test
    public void testDeviceShowsAndSwitchesServer() {
        // With a test OAID the nickname shows the current server address instead of the guest
        // text, and tapping it opens a list of servers.
        DdUtil.dput(app, "OAID", DdUtil.getTestOaids().get(1));
        View tab = mineTab();
        TextView nick = tab.findViewById(R.id.ttdp_user_nickname);
        assertEquals(server.url(), nick.getText().toString());
        nick.performClick();
        CharSequence[] servers = shadowOf(dialog()).getItems();
        shadowOf(dialog()).clickOnItem(2);
        String chosen = DdUtil.urlPre;
        String stored = DdUtil.dget(app, AppConst.URLPRE);
        // back to the stub before anything is sent
        DdUtil.urlPre = server.url();
        DdUtil.dput(app, AppConst.URLPRE, server.url());
        // The server list has 5 entries; picking entry 2 must set urlPre, store URLPRE and update
        // the nickname.
        assertEquals(5, servers.length);
        assertEquals(servers[2].toString(), chosen);
        assertEquals(chosen, stored);
        assertEquals(chosen, nick.getText().toString());
    }

    @Test
    public void dranaFragmentShowsGuestAndOpensRows() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow builds the fragment's views at once, so the lookups below find them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DranaFragment.newInstance(1)).commitNow();
        // The fragment's views are reached through the root view of any view in its layout.
        View tab = host.findViewById(R.id.rl_top_outer).getRootView();
        // Unlike MineFragment, the guest text here uses a space and the full OAID.
        assertEquals("游客 " + DdUtil.dget(app, "OAID"), text(tab, R.id.ttdp_user_nickname));
        opens(tab, R.id.btn_withdraw, WithdrawActivity.class);
        opens(tab, R.id.rl_setting, SettingActivity.class);
        assertEquals("用户协议", opens(tab, R.id.rl_agreement, WebActivity.class).getStringExtra("title"));
        assertEquals("隐私政策", opens(tab, R.id.rl_privacy, WebActivity.class).getStringExtra("title"));
        opens(tab, R.id.rl_aboutus, AboutUsActivity.class);
    }
}
