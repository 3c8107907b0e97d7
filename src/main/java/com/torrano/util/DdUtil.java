/*
 * Static helpers shared by the screens. Server calls go through getJson, which runs
 * HttpURLConnection on a new thread and posts the JSON answer or an error string back to the main
 * looper, showing and hiding a progress dialog or an in-page spinner around the call. Settings
 * live in one private SharedPreferences file through dput and dget, and intiApp copies a saved
 * base URL from there into urlPre. The rest turns loose values into numbers and strings, opens
 * screens, finds resources by name and builds the app's dialogs.
 */
package com.torrano.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.torrano.PlayletApplication;
import com.torrano.R;
import com.torrano.activity.WebActivity;
import com.torrano.ad.AppConst;
import com.torrano.business.drama.view.DlgKindsAdapter;
import com.torrano.business.main.HomeActivity;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.event.KindRefEvent;
import com.torrano.modal.ListType;

import framework.util.AndroidUtil;
import framework.util.IChoiceCallBack;
import framework.util.OnCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * App-wide helpers: server calls, local store, values, navigation, views and dialogs.
 */
public class DdUtil {
    /**
     * Prefix for every getJson path; intiApp replaces it with the stored URLPRE value when one is
     * saved, so calls made before intiApp use this default.
     */
    public static String urlPre = "https://rest.app.example/prod-api";
    /**
     * Filled by intiApp from the application label.
     */
    public static String appLabel = "";
    /**
     * Set by intiApp to whether the build is debuggable.
     */
    public static boolean isDev = false;
    /**
     * Name of the one SharedPreferences file that dput and dget share.
     */
    private static final String PREFS = "playlet";
    /**
     * Marks the spinner that showLoading adds, so hideLoading can find it and a second showLoading
     * adds no other.
     */
    private static final String LOADING_TAG = "page_loading";

    /**
     * NOLOADING shows nothing; SYSTEMLOADING shows a ProgressDialog, which needs an Activity
     * context; PAGELOADING shows a centred ProgressBar over the content view.
     */
    public enum LoadingType {NOLOADING, SYSTEMLOADING, PAGELOADING}

    // ---------------------------------------------------------------- network

    public static void getJson(Context context, String path, OnCallBack callBack) {
        // No params means a GET with no loading indicator.
        getJson(context, path, null, LoadingType.NOLOADING, callBack);
    }

    public static void getJson(Context context, String path, Object params, OnCallBack callBack) {
        getJson(context, path, params, LoadingType.NOLOADING, callBack);
    }

    public static void getJson(Context context, String path, LoadingType loadingType, OnCallBack callBack) {
        getJson(context, path, null, loadingType, callBack);
    }

    /**
     * Calls urlPre + path off the main thread: params (an org.json or fastjson object) as the JSON
     * body, none for a GET. The answer comes on the main thread.
     */
    public static void getJson(final Context context, String path, final Object params, final LoadingType loadingType, final OnCallBack callBack) {
        // path is appended without adding a separator.
        final String url = urlPre + path;
        // Read on the calling thread and sent later as the appid header.
        final String appId = AndroidUtil.getAppId(context);
        // With a non-Activity context neither indicator appears: the dialog is not created and
        // showLoading returns at once on null.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        // Created before the thread starts so it shows at once; the main-thread part dismisses it
        // before any callback.
        final Dialog dialog = loadingType == LoadingType.SYSTEMLOADING && activity != null
                ? ProgressDialog.show(activity, null, AppConst.LOADINGMSG) : null;
        if (loadingType == LoadingType.PAGELOADING) {
            showLoading(activity);
        }
        // A new thread for every call, with no pooling and no way to cancel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure; the main-thread part treats null as the error signal.
                JSONObject json = null;
                String error = null;
                int code = 0;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 20 s for each read; either timeout ends up in the catch
                    // below.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(20000);
                    con.setRequestProperty("appid", appId);
                    // Any non-null params switches to POST with params.toString() as the body.
                    if (params != null) {
                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        OutputStream out = con.getOutputStream();
                        // Encoded as UTF-8 to match the charset named in Content-Type.
                        out.write(params.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode sends the request, so it must come after the body is
                    // written.
                    code = con.getResponseCode();
                    // Only exactly 200 passes; other 2xx codes such as 204 also become errors
                    // here.
                    if (code != 200) {
                        throw new Exception("HTTP " + code);
                    }
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    // read returns -1 at end of stream, and the test for greater than 0 ends the
                    // loop there.
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    // A body that is not a JSON object, such as an array or plain text, throws
                    // here and becomes an error.
                    json = new JSONObject(buf.toString("UTF-8"));
                } catch (Exception e) {
                    // The exception's own text follows a fixed prefix; InviteWriteActivity shows
                    // this text to the user as a toast.
                    error = "网络访问出错: " + e;
                }
                // Copied into finals so the main-thread Runnable can read them.
                final JSONObject answer = json;
                final String msg = error;
                final int status = code;
                // Results go to the main looper, so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing skips a dialog that was already closed, for example by the
                        // back key.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (loadingType == LoadingType.PAGELOADING) {
                            hideLoading(activity);
                        }
                        // Exactly one of the two callbacks runs per call, and onGet is never
                        // called here.
                        if (answer == null) {
                            log(url + " " + msg);
                            callBack.onGetBinError(msg);
                        } else {
                            // The AjaxStatus wraps the HTTP status, which is 200 on this path.
                            callBack.onGetFinish(url, answer, new AjaxStatus(status, "OK"));
                        }
                    }
                });
            }
        }).start();
    }

    public static void showErrMsg(Context context, JSONObject json) {
        // Shows the server's msg when the code field is not 200; a missing code reads as 0, so msg
        // is shown then too, whatever it holds.
        if (json != null && json.optInt("code") != 200) {
            showTip(context, json.optString("msg"));
        }
    }

    // ---------------------------------------------------------------- values

    public static JSONObject setJson(JSONObject json, String key, Object value) {
        // A null json starts a new object, so calls can be chained from null, as getPageJson does.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // put throws for a null key or a non-finite number; the error is printed and the
            // object comes back without that key.
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getPageJson(Object pageNo, int pageSize) {
        // pageNo may be a number or numeric text; anything that does not parse becomes page 0.
        JSONObject json = setJson(null, "pageNum", getInt(pageNo));
        return setJson(json, "pageSize", pageSize);
    }

    public static String getStr(Object o) {
        // Maps null to "" rather than to the text "null".
        return o == null ? "" : String.valueOf(o);
    }

    public static String getStrJson(JSONObject json, String key) {
        // A key holding JSON null yields the text "null", which isnull treats as empty.
        return json != null && json.has(key) ? String.valueOf(json.opt(key)) : "";
    }

    public static int getInt(Object o) {
        // Truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3; values beyond int range
        // clamp to the int limits.
        return (int) getDoubleZero(o);
    }

    public static long getLong(Object o) {
        // Numbers convert directly, keeping digits that a double would lose.
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            // Whole-number text parses exactly; text with a decimal point fails here and falls
            // through to getDoubleZero, so "12.7" gives 12.
            return Long.parseLong(getStr(o).trim());
        } catch (Exception e) {
            return (long) getDoubleZero(o);
        }
    }

    public static double getDoubleZero(Object o) {
        if (o instanceof Number) {
            // Every Number, including Long and BigDecimal, goes through doubleValue.
            return ((Number) o).doubleValue();
        }
        try {
            // null and text that does not parse both give 0, so a real 0 cannot be told apart from
            // bad input.
            return Double.parseDouble(getStr(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatZero(Object o) {
        return (float) getDoubleZero(o);
    }

    public static boolean isnull(String s) {
        // Blank text and the literal "null" that a JSON null turns into also count as null.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static String formatMoney(Object o) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 3.456 gives
        // "3.46", and input that does not parse gives "0.00".
        return String.format(Locale.US, "%.2f", getDoubleZero(o));
    }

    /**
     * Whole calendar days from a to b: 0 the same day, negative when b is before a.
     */
    public static int compareDay(Date a, Date b) {
        // Rounding absorbs daylight-saving days of 23 or 25 hours; 23:00 one day to 01:00 two days
        // later gives 2.
        return (int) Math.round((dayStart(b) - dayStart(a)) / 86400000.0);
    }

    /**
     * Midnight at the start of d's day in the default time zone.
     */
    private static long dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getOrderStatus(JSONObject json) {
        // getStrJson turns the status into text first, so a number or numeric string both work;
        // unknown or missing values give a blank label.
        switch (getInt(getStrJson(json, "cashoutStatus"))) {
            case 0:
                return "待审核";
            case 1:
                return "处理中";
            case 2:
                return "已到账";
            case 3:
                return "提现失败";
            default:
                return "";
        }
    }

    public static void log(Object o) {
        // Logged at debug level under AppConst.TAG; null logs as "null".
        Log.d(AppConst.TAG, String.valueOf(o));
    }

    // ---------------------------------------------------------------- store

    public static void dput(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String dget(Context context, String key) {
        // Returns "" for a missing key rather than null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getInviteCode(Context context) {
        // Reads the value setInviteCode stores, from the same preferences file as the settings.
        return dget(context, "INVITE_CODE");
    }

    public static void setInviteCode(Context context, String code) {
        dput(context, "INVITE_CODE", code);
    }

    // ---------------------------------------------------------------- app

    public static void intiApp(Activity activity) {
        // A saved URLPRE replaces the base for every later getJson; blank or "null" values are
        // ignored.
        String pre = dget(activity, AppConst.URLPRE);
        if (!isnull(pre)) {
            urlPre = pre;
        }
        ApplicationInfo info = activity.getApplicationInfo();
        appLabel = String.valueOf(info.loadLabel(activity.getPackageManager()));
        // Bit test of the debuggable flag in ApplicationInfo.
        isDev = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getLocalVerCode(Context context) {
        try {
            // versionCode is the older int version code; a failed lookup gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<String> getTestOaids() {
        // Reads the string array through the static Application, so it needs
        // PlayletApplication.onCreate to have set instance first.
        return Arrays.asList(PlayletApplication.instance.getResources().getStringArray(R.array.test_oaids));
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, which counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // The process must carry the package name and be exactly IMPORTANCE_FOREGROUND; a
                // visible but not foreground process counts as background.
                if (p.processName.equals(context.getPackageName())
                        && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void exit(Context context) {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Also finishes every task of this app and removes it from recents, which covers callers
        // that are not Activities.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }

    // ---------------------------------------------------------------- navigation

    public static void go(Context context, Class<?> cls) {
        // No NEW_TASK flag is added, so callers pass an Activity context.
        context.startActivity(new Intent(context, cls));
    }

    public static void toHomeIdx(Activity activity, int idx) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("toIdx", idx);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity: screens above it finish and
        // toIdx reaches its onNewIntent instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void toWeb(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- views

    public static void setTitle(Activity activity, String title) {
        // Screens whose layout lacks the shared header are left as they are.
        TextView tv = activity.findViewById(R.id.g_head_top_tv);
        if (tv != null) {
            tv.setText(title);
        }
    }

    public static View addView(Context context, ViewGroup parent, int layout) {
        // Inflated against parent without attaching, so the parent's layout params apply, and then
        // added once.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        parent.addView(view);
        return view;
    }

    /**
     * Depth-first, each parent listed before its children; group itself is not in the list.
     */
    public static List<View> getAllViews(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                views.addAll(getAllViews((ViewGroup) child));
            }
        }
        return views;
    }

    public static int getWindowsWidth(Context context) {
        // Current width in pixels, which changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setHeightRate(View view, int percent) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The view must already have layout params. Multiplying before dividing keeps integer
        // precision, so 40 on a 2400 px screen gives 960 px.
        lp.height = view.getResources().getDisplayMetrics().heightPixels * percent / 100;
        view.setLayoutParams(lp);
    }

    public static int findColorById(String name) {
        Context c = PlayletApplication.instance;
        // getIdentifier returns 0 when no colour has that name, and 0 is then returned as the
        // colour, which is fully transparent.
        int id = c.getResources().getIdentifier(name, "color", c.getPackageName());
        return id == 0 ? 0 : c.getResources().getColor(id);
    }

    public static Drawable findDrawableById(String name) {
        int id = findDrawableIdById(name);
        // null when no drawable has that name.
        return id == 0 ? null : PlayletApplication.instance.getResources().getDrawable(id);
    }

    public static int findDrawableIdById(String name) {
        Context c = PlayletApplication.instance;
        // 0 when no drawable has that name.
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public static void runAfter(Activity activity, long ms, final ICallBack callBack) {
        // Runs on the main looper after ms milliseconds, whatever state the Activity is in by
        // then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.OnCallBack();
            }
        }, ms);
    }

    public static ObjectAnimator animShakeView(View view, float scaleFrom, float scaleTo, float degrees, long duration) {
        if (view == null) {
            return null;
        }
        // Scale goes from scaleFrom to scaleTo while rotation swings to -degrees and +degrees
        // twice and back to 0, all over one duration.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleFrom, scaleTo),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleFrom, scaleTo),
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, -degrees, degrees, -degrees, degrees, 0));
        anim.setDuration(duration);
        anim.start();
        return anim;
    }

    /**
     * Shakes the gold icon, then runs the callback.
     */
    public static void animShakeGold(Activity activity, View root, final ICallBack callBack) {
        // With a root the icon is searched inside it; otherwise it is searched in the activity's
        // window.
        View icon = root != null ? root.findViewById(R.id.img_gold_icon_static) : activity.findViewById(R.id.img_gold_icon_static);
        ObjectAnimator anim = animShakeView(icon, 1.2f, 1f, 10f, 600);
        // No icon means no animation, so the callback runs at once instead of being lost.
        if (anim == null) {
            callBack.OnCallBack();
            return;
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callBack.OnCallBack();
            }
        });
    }

    public static void showLoading(Activity activity) {
        if (activity == null) {
            return;
        }
        // The content FrameLayout is where the spinner is laid over the page, centred.
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The tag check keeps to one spinner; overlapping PAGELOADING calls share it, and the
        // first answer to arrive removes it.
        if (root == null || root.findViewWithTag(LOADING_TAG) != null) {
            return;
        }
        ProgressBar bar = new ProgressBar(activity);
        bar.setTag(LOADING_TAG);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void hideLoading(Activity activity) {
        // A null activity or a missing spinner does nothing.
        ViewGroup root = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        View bar = root == null ? null : root.findViewWithTag(LOADING_TAG);
        if (bar != null) {
            root.removeView(bar);
        }
    }

    // ---------------------------------------------------------------- dialogs and tips

    public static void showTip(Context context, String msg) {
        // Needs a thread with a Looper; showTipWin covers callers off the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also from a worker thread (the Alipay answer comes on one): the toast is shown on the main thread.
     */
    public static void showTipWin(final Context context, final String msg) {
        // Off the main thread the call posts itself to the main looper and returns; the posted
        // call then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTipWin(context, msg);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centred, unlike showTip, which keeps the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showTipDialog(Activity activity, String msg) {
        // The button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public static void showDialog(Activity activity, String msg, ICallBack ok) {
        // With no cancel callback the negative button only closes the dialog.
        showDialog(activity, msg, ok, null);
    }

    public static void showDialog(Activity activity, String msg, final ICallBack ok, final ICallBack cancel) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("确定", click(ok))
                .setNegativeButton("取消", click(cancel))
                .show();
    }

    /**
     * Wraps a callback that may be null, so a button with none still closes the dialog.
     */
    private static DialogInterface.OnClickListener click(final ICallBack callBack) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.OnCallBack();
                }
            }
        };
    }

    /**
     * Dismiss fires for buttons, the back key and taps outside alike, so onClose runs however the
     * dialog closes.
     */
    private static DialogInterface.OnDismissListener dismiss(final ICallBack callBack) {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.OnCallBack();
                }
            }
        };
    }

    public static void showChoiceDialog(Activity activity, String[] items, final IChoiceCallBack callBack) {
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based index of the tapped item.
                callBack.OnCallBack(which);
            }
        }).show();
    }

    /**
     * The kinds picker; closing it hands the chosen index on and asks the home list to refresh.
     */
    public static void showDialogView(Activity activity, int layout, List<String> kinds, final IChoiceCallBack callBack) {
        // Null kinds means the list has not loaded yet; a tip is shown and no dialog opens.
        if (kinds == null) {
            showTip(activity, "分类加载中");
            return;
        }
        final List<String> items = new ArrayList<>();
        for (String kind : kinds) {
            // Each label gets _1 if it equals VodUtils.kindSel and _0 otherwise; kinds [A, B] with
            // B selected give [A_0, B_1].
            items.add(kind + (kind.equals(VodUtils.kindSel) ? "_1" : "_0"));
        }
        View view = LayoutInflater.from(activity).inflate(layout, null, false);
        RecyclerView list = view.findViewById(R.id.list);
        // Three columns.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(new DlgKindsAdapter(items, ListType.MAIN));
        // create rather than show, so the close button and dismiss listener can hold the dialog
        // before it appears.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Index of the item whose text is kindSel plus _1 at dismiss time, or -1 if none;
                // the refresh event is sent either way.
                callBack.OnCallBack(items.indexOf(VodUtils.kindSel + "_1"));
                // Bus delivers KindRefEvent to every listener on this main thread, after the
                // callback above.
                Bus.getInstance().sendEvent(new KindRefEvent(true));
            }
        });
        dialog.show();
    }

    public static void showDialogSign(Activity activity, ICallBack sign, ICallBack signWithVideo) {
        // The positive button takes the video path and the negative button the plain sign-in.
        new AlertDialog.Builder(activity).setTitle("每日签到").setMessage("签到领取今日金币，看视频签到再得奖励")
                .setPositiveButton("看视频签到", click(signWithVideo))
                .setNegativeButton("直接签到", click(sign))
                .show();
    }

    public static void showDialogSignSucc(Activity activity, String reward, ICallBack onClose) {
        // onClose runs through the dismiss listener, however the dialog closes.
        new AlertDialog.Builder(activity).setTitle("签到成功").setMessage(reward)
                .setPositiveButton("确定", null).setOnDismissListener(dismiss(onClose)).show();
    }

    public static void showDialogMonSucc(Activity activity, ICallBack onClose) {
        new AlertDialog.Builder(activity).setTitle("领取成功").setMessage("现金已存入钱包")
                .setPositiveButton("确定", null).setOnDismissListener(dismiss(onClose)).show();
    }

    public static void showDialogMonErr(Activity activity, String msg, ICallBack onClose) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("确定", null).setOnDismissListener(dismiss(onClose)).show();
    }

    public static void showDialogUpdate(final Activity activity, final String link, String note) {
        new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(note)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW throws ActivityNotFoundException if no app can open link.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .setNegativeButton("以后再说", null).show();
    }

    /**
     * Shown until a reward ad has been watched: AdUtil's reward sets CHECK_NEW_UESR_RED_DUODUO.
     */
    public static void showDialogNewUserDuoduo(final Activity activity, final ICallBack callBack) {
        // A stored "1" under this key suppresses the dialog; this method only reads the flag and
        // never writes it.
        if ("1".equals(dget(activity, AppConst.CHECK_NEW_UESR_RED_DUODUO))) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("新人红包").setMessage("看一个视频，领取新人现金红包")
                .setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callBack runs from the ad's callback whatever object that passes; a null
                        // callBack is allowed.
                        AdUtil.showRewardAd(activity, null, new ICallBackObj() {
                            @Override
                            public void OnCallBack(Object obj) {
                                if (callBack != null) {
                                    callBack.OnCallBack();
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Quick withdraw of the whole wallet with the saved details.
     */
    public static void showDialogWithdrawDuoduo(final Activity activity, final String realName, final String idCard, final String cardNo, final Object withdrawType, final ICallBack callBack) {
        // Shows MonUtil.walletAmount as it stands when the dialog opens, to two decimals.
        String msg = "姓名：" + realName + "\n身份证：" + idCard + "\n账号：" + cardNo + "\n金额：" + formatMoney(MonUtil.walletAmount) + "元";
        new AlertDialog.Builder(activity).setTitle("快捷提现").setMessage(msg)
                .setPositiveButton("立即提现", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The amount is read again at tap time, so the sum sent can differ from
                        // the one shown if the wallet changed in between.
                        MonUtil.withdraw(activity, cardNo, idCard, realName, MonUtil.walletAmount, withdrawType, new ICallBackObj() {
                            @Override
                            public void OnCallBack(Object obj) {
                                // The result is cast to JSONObject; code 200 shows the success
                                // text, and any other code shows the server's msg.
                                JSONObject json = (JSONObject) obj;
                                showTipDialog(activity, json.optInt("code") == 200 ? "申请提现成功" : json.optString("msg"));
                                // The gold icon refresh and callBack run whatever the outcome.
                                MonUtil.intiGoldIcon(activity);
                                if (callBack != null) {
                                    callBack.OnCallBack();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
