/*
 * Boots the app against the stub backend under Robolectric. It starts StubServer, stores its
 * address under URLPRE, builds HomeActivity and lets the main looper run. It optionally switches
 * to another tab, prints the visible texts and any showing dialog, then draws the decor view into
 * a PNG. The server is stopped in finally, so a failure midway does not leave it running.
 */
package com.torrano;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torrano.ad.AppConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The app's start (README): the stub backend on 127.0.0.1, its address under URLPRE, the launcher
 * activity under Robolectric; prints the texts the screen shows, saves a PNG, then stops.
 * -Dtab=N shows tab N, -Dpng=FILE names the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            // The address is stored before HomeActivity is built, so the activity's first requests
            // already go to the stub.
            DdUtil.dput(RuntimeEnvironment.getApplication(), AppConst.URLPRE, server.url());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // 3000 ms at 50 ms per step gives 60 idle passes for the home screen's requests to
            // answer.
            run(3000);
            // Integer.getInteger reads the tab system property; the default 0 keeps the first tab
            // and skips the switch.
            int tab = Integer.getInteger("tab", 0);
            if (tab > 0) {
                // no draw pass runs here to finish a smooth scroll: jump to the page, then mark its tab
                ((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(tab, false);
                ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).select();
                run(2000);
            }
            View root = home.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            System.out.println("== Screen texts ==\n" + texts);
            // The latest dialog may already be dismissed, so it is printed only while it is still
            // showing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog ==\n" + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
            }
            // The bitmap takes the decor view's laid-out size, which the qualifiers in @Config fix
            // at 400x760 dp at hdpi.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Without -Dpng the picture goes to target/home.png, relative to the working
            // directory.
            File png = new File(System.getProperty("png", "target/home.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void run(long ms) throws InterruptedException {
        // Each step runs the main looper's due tasks, then sleeps so background network threads
        // can post their answers; for example, 2000 ms gives 40 steps.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not shown or has no visible area is skipped together with all its
        // children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines are flattened so each text takes one output line, in depth-first child
            // order.
            out.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
