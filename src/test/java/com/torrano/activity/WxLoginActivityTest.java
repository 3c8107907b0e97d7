/*
 * Runs the WeChat login round trip from the 我的 tab (tab 4) of HomeActivity. The one test reads the
 * MineFragment's guest nickname, opens WxLoginActivity from it and checks that login is blocked
 * until the agreement is ticked. It then logs in through WXEntryActivity and returns to the paused
 * home screen, where it checks the WeChat nickname and logs out. It also checks that the agreement
 * tick persists to a new login screen. Last, busListeners reads the Bus singleton's private
 * listener list by reflection, to show that a login screen closed without logging in leaves the
 * listener count as it found it.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.business.drama.view.MineFragment;
import com.torrano.common.utility.bus.Bus;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tcht.duoduo.app.wxapi.WXEntryActivity;

public class WxLoginActivityTest extends AppTestBase {

    @Test
    public void loginFromMineTabThroughWeChatThenLogout() throws ReflectiveOperationException {
        // setup() takes the activity to resumed. The controller is kept, rather than only the
        // activity, so home can be paused and stopped while the login screen is in front and then
        // restarted and resumed afterwards.
        ActivityController<HomeActivity> homeC = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) homeC.get().findViewById(R.id.tab_layout)).getTabAt(4).select();
        settle();
        View tab = null;
        // The loop keeps the view of the last MineFragment the manager lists.
        for (Fragment f : homeC.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                tab = f.getView();
            }
        }
        TextView nick = tab.findViewById(R.id.ttdp_user_nickname);
        // Captured before login so the logout step can check that the exact guest text returns.
        String guest = nick.getText().toString();
        click(tab.findViewById(R.id.wx_log_btn));
        // Mirrors home being covered by the login screen, so the later restart and resume go
        // through the tab's return path.
        homeC.pause().stop();
        WxLoginActivity login = follow(WxLoginActivity.class);
        assertNotNull(((ImageView) login.findViewById(R.id.app_icon)).getDrawable());
        assertEquals(app.getString(R.string.app_name), ((TextView) login.findViewById(R.id.app_label)).getText().toString());

        click(login.findViewById(R.id.btn_wx_login));
        // With the agreement unticked, the login tap only shows this dialog and starts no
        // activity.
        assertEquals("请先同意《用户协议》和《隐私协议》", dialogText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The tap goes to the row container, not the checkbox. The isChecked check on cbx_wx at
        // the end shows that the tap ticks it.
        click(login.findViewById(R.id.ll_cbx_wx));
        click(login.findViewById(R.id.btn_wx_login));
        follow(WXEntryActivity.class);
        // The login screen has to finish itself once WXEntryActivity has handled the sign-in.
        waitFor(login::isFinishing);
        // The nickname comes from the test device record and must also be stored under
        // USER_NICKNAME.
        String name = device().nickname;
        assertEquals(name, DdUtil.dget(app, AppConst.USER_NICKNAME));

        homeC.restart().resume();
        settle();
        assertEquals("微信用户：" + name, nick.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.wx_log_btn).getVisibility());
        click(tab.findViewById(R.id.wx_logout_btn));
        assertEquals(guest, nick.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.wx_log_btn).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.wx_logout_btn).getVisibility());

        // the agreement stays checked on the next visit
        assertTrue(((CheckBox) launch(WxLoginActivity.class).findViewById(R.id.cbx_wx)).isChecked());

        // Taken before a login screen is built and destroyed without logging in. An equal count
        // afterwards means the screen removes what it added to Bus.
        int held = busListeners();
        ActivityController<WxLoginActivity> left = Robolectric.buildActivity(WxLoginActivity.class).setup();
        left.pause().stop().destroy(); // left without logging in
        assertEquals(held, busListeners());
    }

    /**
     * Depends on Bus having a private field named listeners that holds a List; a rename or type
     * change makes this throw instead of counting.
     */
    private static int busListeners() throws ReflectiveOperationException {
        Field f = Bus.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return ((List<?>) f.get(Bus.getInstance())).size();
    }
}
