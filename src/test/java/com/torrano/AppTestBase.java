/*
 * Base for Robolectric tests that run the app's own classes against the stub backend. Before each
 * test it reuses or starts one shared StubServer, resets it, points the app at it and clears
 * static state. launch, follow and comeBack drive activities and record their controllers, which
 * are torn down after each test. settle and waitFor pump the main looper so background replies get
 * delivered.
 */
package com.torrano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrano.ad.AppConst;
import com.torrano.util.AdUtil;
import com.torrano.util.DdUtil;
import com.torrano.util.MonUtil;
import com.torrano.util.VodUtils;

import framework.util.AndroidUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs the app's own classes against the stub backend on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server is started for all the tests in the JVM and only reset between them.
     */
    protected static StubServer server;
    protected PlayletApplication app;
    /**
     * Every activity built through launch is kept here so tearDownActivities can take it down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpApp() {
        if (server == null) {
            server = StubServer.start();
        }
        server.reset();
        app = (PlayletApplication) RuntimeEnvironment.getApplication();
        // The address goes both into stored settings and into DdUtil.urlPre, so readers of either
        // one reach the stub.
        DdUtil.dput(app, AppConst.URLPRE, server.url());
        DdUtil.urlPre = server.url();
        // Static fields outlive a single test, so they are cleared here to keep one test's state
        // from leaking into the next.
        AdUtil.mBannerAd = null;
        VodUtils.listMain.clear();
        VodUtils.kindSel = "";
        MonUtil.goldAmount = 0;
        MonUtil.walletAmount = 0;
        AppConst.payChannels = new JSONArray();
    }

    @After
    public void tearDownActivities() {
        for (ActivityController<?> c : controllers) {
            try {
                // An activity that has already finished may throw here; that is ignored so the
                // others still get torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    protected void setChannel(String channel) {
        // Changes the CHANNEL meta-data that AndroidUtil.getChannelString reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("CHANNEL", channel);
    }

    protected StubServer.Device device() {
        // getAppId creates and stores a random id when none is stored yet, so a device always has
        // a key.
        return server.device(AndroidUtil.getAppId(app));
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app, cls), cls);
    }

    protected <T extends Activity> T launch(Intent intent, Class<T> cls) {
        // setup runs the activity through create, start and resume to a visible state before
        // replies are let in.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    /** Starts the activity the app asked for last, as the system would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // followed only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return launch(next, cls);
    }

    /** The user leaves a launched activity and comes back to it (onPause ... onResume). */
    protected void comeBack(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                // Restart runs before resume, as when the user returns to the activity.
                c.pause().stop().restart().resume();
            }
        }
        settle();
    }

    /** Lets background requests answer on the main thread until cond holds. */
    protected void waitFor(BooleanSupplier cond) {
        // 400 tries at 25 ms give about 10 s before the test fails; the condition is checked after
        // every idle pass.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            sleep(25);
        }
        fail("condition not reached");
    }

    /** Lets pending requests answer. */
    protected void settle() {
        // 12 passes at 25 ms give about 300 ms for pending requests to answer.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
    }

    protected void click(View v) {
        v.performClick();
        settle();
    }

    protected AlertDialog dialog() {
        // Null when no AlertDialog has been created yet; a dismissed dialog can still be returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected CharSequence dialogText() {
        return shadowOf(dialog()).getMessage();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers above need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
