/*
 * Robolectric tests for the settings, about and web screens. The settings test unchecks the
 * notification switch and checks the value DdUtil stores under AppConst.SET_NOTIFICATION. It then
 * relaunches the screen to see that the switch keeps that value while the personalized switch
 * stays on. The about test checks the header, icon, app label and version text. It then opens a
 * page through DdUtil.toWeb and checks the title and loaded URL of the WebActivity that follows.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;

import org.junit.Test;

public class SettingAboutWebTest extends AppTestBase {

    /**
     * Casts to TextView, so an id naming another kind of view fails with ClassCastException rather
     * than a false assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsKeepTheirSwitches() {
        SettingActivity set = launch(SettingActivity.class);
        assertEquals("设置", text(set, R.id.g_head_top_tv));
        Switch notification = set.findViewById(R.id.sw_notification);
        assertTrue(notification.isChecked() && ((Switch) set.findViewById(R.id.sw_personalized)).isChecked());
        click(notification);
        // The stored value is the string "0", so strings are compared, not booleans.
        assertEquals("0", DdUtil.dget(app, AppConst.SET_NOTIFICATION));
        click(set.findViewById(R.id.img_back));
        assertTrue(set.isFinishing());
        // A second launch builds a new activity, so the unchecked switch it shows can only come
        // from the stored value.
        set = launch(SettingActivity.class);
        assertFalse(((Switch) set.findViewById(R.id.sw_notification)).isChecked());
        assertTrue(((Switch) set.findViewById(R.id.sw_personalized)).isChecked());
    }

    @Test
    public void aboutShowsAppAndWebShowsPage() {
        AboutUsActivity about = launch(AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.g_head_top_tv));
        assertNotNull(((ImageView) about.findViewById(R.id.app_icon)).getDrawable());
        assertEquals(app.getString(R.string.app_name), text(about, R.id.app_label));
        assertEquals("版本 1.0", text(about, R.id.txt_version));

        DdUtil.toWeb(about, "隐私政策", AppConst.URL_PRIVACY);
        // The title passed to toWeb becomes the web screen's header.
        WebActivity web = follow(WebActivity.class);
        assertEquals("隐私政策", text(web, R.id.g_head_top_tv));
        assertEquals(AppConst.URL_PRIVACY, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
