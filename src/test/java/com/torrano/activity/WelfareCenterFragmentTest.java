/*
 * Tests the welfare fragment, mostly for the yuewan channel, hosted by WelfareCenterActivity or by
 * HomeActivity's tab 2. open launches the activity and advances the main looper 100 ms through
 * later, so the fragment is added and loaded before any lookup. The tests cover the weekly sign-in
 * row and signing an earlier day, a refused second sign, and the usage-time reward. They also
 * cover the invite code with its copy, share and binding screens, the shortcuts to withdraw and
 * records, and the end of the activity's timer thread on destroy. started pops the next started
 * intent, so each call matches one click.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.BuriedPointUtil;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Set;

/** WelfareCenterFragment (channels other than duoduo), shown by WelfareCenterActivity. */
public class WelfareCenterFragmentTest extends AppTestBase {
    /**
     * Maps a weekday number from DayOfWeek.getValue, 1 for Monday to 7 for Sunday, to its sign-in
     * image. Index 0 is unused, so SIGN[today] needs no offset.
     */
    private static final int[] SIGN = {0, R.id.sign_img1, R.id.sign_img2, R.id.sign_img3, R.id.sign_img4, R.id.sign_img5, R.id.sign_img6, R.id.sign_img7};

    /** Opens the screen; it shows the fragment 100 ms later, which then loads. */
    private WelfareCenterActivity open() {
        WelfareCenterActivity a = launch(WelfareCenterActivity.class);
        later(100);
        return a;
    }

    private void later(long ms) {
        // Advances the paused main looper by ms, running posted and delayed tasks whose time has
        // come, then calls settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private String text(WelfareCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitDialog(String text) {
        // String.valueOf turns a null text into "null", so the wait keeps polling rather than
        // throwing.
        waitFor(() -> dialog() != null && text.equals(String.valueOf(dialogText())));
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("tabSel") ? "#" + next.getIntExtra("tabSel", -1) : "");
    }

    @Test
    public void signWeek() {
        setChannel("yuewan");
        WelfareCenterActivity a = open();
        int today = LocalDate.now().getDayOfWeek().getValue();
        for (int i = 1; i <= 7; i++) {
            // Earlier days expect fl_nochecked_mon_bu, today expects fl_nochecked_mon and later
            // days fl_nochecked_mon_no. With today = 3 that is days 1-2, day 3, and days 4-7 in
            // turn.
            int want = i < today ? R.drawable.fl_nochecked_mon_bu : i == today ? R.drawable.fl_nochecked_mon : R.drawable.fl_nochecked_mon_no;
            assertEquals("day " + i, want, icon(a.findViewById(SIGN[i])));
        }
        // On Sunday (7) there is no later day to tap, so this check is skipped.
        if (today < 7) {
            click(a.findViewById(SIGN[today + 1]));
            assertEquals("不能签到未来的哦~", ShadowToast.getTextOfLatestToast());
        }
        click(a.findViewById(R.id.wel_05));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 看视频签到
        waitDialog("+100金币");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> icon(a.findViewById(SIGN[today])) == R.drawable.fl_checked_mon);
        // One sign gives 100 gold, shown with two decimals, and its ad counts once in todayAds.
        assertEquals("100.00", text(a, R.id.goldAmount));
        assertEquals(1, device().todayAds);
        click(a.findViewById(SIGN[today]));
        assertEquals("已经签到过了~", ShadowToast.getTextOfLatestToast());
        // On Monday no earlier day exists, so signing an earlier day runs only from Tuesday on,
        // and the totals below depend on that.
        if (today > 1) {
            click(a.findViewById(SIGN[1]));
            assertEquals("看个视频就能补签到,是否继续?", dialogText());
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitDialog("+100金币");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> icon(a.findViewById(SIGN[1])) == R.drawable.fl_checked_mon);
            assertEquals("200.00", text(a, R.id.goldAmount));
        }
        // Today's sign alone, or it plus day 1; a Tuesday gives 2 signed days.
        assertEquals(today > 1 ? 2 : 1, device().signedDays.size());
    }

    @Test
    public void secondSignOfTheDayIsRefused() {
        setChannel("yuewan");
        WelfareCenterActivity a = open();
        device().signedDays.add(LocalDate.now().toString()); // signed meanwhile on another screen
        click(a.findViewById(R.id.wel_05));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 直接签到
        waitFor(() -> "该日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign leaves gold at 0.
        assertEquals(0, device().goldAmount, 0);
    }

    @Test
    public void useTimeRewardClaimsOnce() {
        setChannel("yuewan");
        BuriedPointUtil.timeLogLast = System.currentTimeMillis() - 301_000; // five minutes of use
        later(AppConst.GOLD_GET_SECOND); // the app reports it
        waitFor(() -> device().usageSeconds >= 300);
        WelfareCenterActivity a = open();
        assertEquals("待领取", text(a, R.id.use_txt1));
        assertEquals("10分钟", text(a, R.id.use_txt2));
        // The second reward, labelled 10分钟, isn't reached after five minutes of use, so tapping it
        // opens no dialog.
        click(a.findViewById(R.id.use_img2));
        assertNull(dialog());
        click(a.findViewById(R.id.use_img1));
        waitDialog("+50金币");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.use_txt1).equals("已领取"));
        // A second tap after claiming adds nothing; the total stays 50.
        click(a.findViewById(R.id.use_img1));
        assertEquals(50, device().goldAmount, 0);
        assertEquals("50.00", text(a, R.id.goldAmount));
    }

    @Test
    public void inviteCodeShownCopiedAndBound() {
        setChannel("yuewan");
        click(open().findViewById(R.id.wel_03)); // a reward ad: the backend hands the invite code out
        waitFor(() -> !DdUtil.getInviteCode(app).isEmpty());
        // A fresh open reads the code that has now been assigned.
        WelfareCenterActivity a = open();
        String code = device().inviteCode;
        assertEquals(code, text(a, R.id.inviteCode));
        click(a.findViewById(R.id.ll_yqm));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager cmb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cmb.getPrimaryClip().getItemAt(0).getText().toString());
        click(a.findViewById(R.id.rl_go_invite));
        assertEquals(code, ((TextView) follow(InviteActivity.class).findViewById(R.id.inviteCode)).getText().toString());
        click(a.findViewById(R.id.inviteWrite));
        InviteWriteActivity w = follow(InviteWriteActivity.class);
        // An empty code is refused first.
        click(w.findViewById(R.id.btn_submit));
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.edt_invite_code)).setText(server.device("friend").inviteCode);
        click(w.findViewById(R.id.btn_submit));
        waitFor(w::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding the friend's code records friend as this device's inviter.
        assertEquals("friend", device().inviter);
    }

    @Test
    public void shortcutsOpenWithdrawAndRecords() {
        setChannel("yuewan");
        WelfareCenterActivity a = open();
        String withdraw = WithdrawActivity.class.getName(), list = WithdrawListActivity.class.getName();
        click(a.findViewById(R.id.rl_top));
        assertEquals(withdraw, started());
        click(a.findViewById(R.id.wel_ali));
        assertEquals(withdraw, started());
        // wel_03 both opens the withdraw form and, as the wait shows, counts one reward ad.
        click(a.findViewById(R.id.wel_03));
        assertEquals(withdraw, started());
        waitFor(() -> device().todayAds == 1);
        click(a.findViewById(R.id.goldAmount));
        // The gold amount opens records on tab 0 and the wallet amount on tab 1.
        assertEquals(list + "#0", started());
        click(a.findViewById(R.id.walletAmount));
        assertEquals(list + "#1", started());
    }

    @Test
    public void homeOpenedOnTheWelfareTabLoadsIt() {
        setChannel("yuewan");
        // HomeActivity with toIdx 2 hosts the same fragment; its usage label reaching 5分钟 shows it
        // loaded.
        HomeActivity home = launch(new Intent(app, HomeActivity.class).putExtra("toIdx", 2), HomeActivity.class);
        waitFor(() -> "5分钟".contentEquals(((TextView) home.findViewById(R.id.use_txt1)).getText()));
    }

    @Test
    public void activityShowsTheFragmentAndLoadsIt() throws InterruptedException {
        device().signedDays.add(LocalDate.now().toString());
        // Threads alive before the build, so the loop below checks only threads started
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<WelfareCenterActivity> c = Robolectric.buildActivity(WelfareCenterActivity.class).setup();
        later(100);
        WelfareCenterActivity a = c.get();
        // The activity adds the fragment under the tag "f1".
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("f1") instanceof WelfareCenterFragment);
        assertEquals("福利中心", text(a, R.id.g_head_top_tv));
        int today = LocalDate.now().getDayOfWeek().getValue();
        assertEquals(R.drawable.fl_checked_mon, icon(a.findViewById(SIGN[today])));
        // With no usage time reported, the first usage label reads 5分钟.
        assertEquals("5分钟", text(a, R.id.use_txt1));
        c.pause().stop().destroy(); // its redraw timer stops with it
        // Each new thread named like a java.util.Timer thread (Timer-N) must end within 2 s of
        // destroy.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
    }
}
