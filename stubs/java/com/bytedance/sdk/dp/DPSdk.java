// Stand-in for the content SDK's entry point: loads the drama catalogue from the class-path resource
// /dp_catalogue.json and keeps watch history and unlocked episodes in memory for the process (not the vendor's code).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DPSdk {
    private static final String TAG = "DPSdk";

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    static final List<DPDrama> dramas = new ArrayList<>();
    static final List<JSONObject> news = new ArrayList<>();
    private static boolean loaded;
    private static boolean started;
    private static final IDPWidgetFactory factory = new DPWidgetFactoryImpl();
    /** Drama id -> copy of the drama with index = last episode watched; insertion order = watch order. */
    private static final LinkedHashMap<Long, DPDrama> history = new LinkedHashMap<>();
    private static final Map<Long, Set<Integer>> unlocked = new HashMap<>();

    private DPSdk() {
    }

    public static synchronized void init(Context context) {
        // A new app process starts with empty memory.
        history.clear();
        unlocked.clear();
        if (loaded) {
            return;
        }
        try (InputStream in = DPSdk.class.getResourceAsStream("/dp_catalogue.json")) {
            if (in == null) {
                Log.e(TAG, "catalogue /dp_catalogue.json not found");
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject root = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            dramas.addAll(root.getJSONArray("dramas").toJavaList(DPDrama.class));
            JSONArray items = root.getJSONArray("news");
            for (int i = 0; items != null && i < items.size(); i++) {
                news.add(items.getJSONObject(i));
            }
            loaded = true;
        } catch (Exception e) {
            Log.e(TAG, "catalogue load failed", e);
            dramas.clear();
            news.clear();
        }
    }

    public static synchronized void start(StartListener listener) {
        started = loaded;
        if (listener != null) {
            listener.onStartComplete(started, started ? "success" : "catalogue not loaded, call init first");
        }
    }

    public static synchronized boolean isStartSuccess() {
        return started;
    }

    /**
     * A fixed string here, where the SDK reports its own version.
     */
    public static String getVersion() {
        return "stand-in 1.0";
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }

    /**
     * Here the event is only written to the Android log, not sent anywhere.
     */
    public static void uploadLog(String category, String event, org.json.JSONObject params) {
        Log.i(TAG, category + " " + event + " " + params);
    }

    static synchronized List<String> categories() {
        Set<String> set = new LinkedHashSet<>();
        for (DPDrama d : dramas) {
            if (d.type != null && !d.type.isEmpty()) {
                set.add(d.type);
            }
        }
        return new ArrayList<>(set);
    }

    static synchronized void recordWatch(DPDrama drama, int episode) {
        DPDrama entry = drama.copy();
        entry.index = episode;
        history.remove(drama.id);
        history.put(drama.id, entry);
    }

    /** Copies of the history entries, most recent first. */
    static synchronized List<DPDrama> history() {
        List<DPDrama> list = new ArrayList<>();
        for (DPDrama d : history.values()) {
            list.add(d.copy());
        }
        Collections.reverse(list);
        return list;
    }

    static synchronized boolean isUnlocked(long dramaId, int episode) {
        Set<Integer> set = unlocked.get(dramaId);
        return set != null && set.contains(episode);
    }

    static synchronized void unlock(long dramaId, int from, int count) {
        Set<Integer> set = unlocked.get(dramaId);
        if (set == null) {
            set = new HashSet<>();
            unlocked.put(dramaId, set);
        }
        for (int i = from; i < from + count; i++) {
            set.add(i);
        }
    }
}
