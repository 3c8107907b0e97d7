/*
 * Checks VodUtils against the backend and DPSdk. addDbList must copy the SDK catalogue to the
 * backend, the home list must page through all of it when dragged at the bottom, and the last
 * drama must open its detail page. Kinds must load only after the SDK has started. Expected values
 * come straight from DPSdk's factory, which answers before returning. The second test resets
 * cached state through reflection and restarts the SDK afterwards.
 */
package com.torrano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.business.drama.view.DramaApiDetailActivity;
import com.torrano.business.main.HomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class VodUtilsTest extends AppTestBase {

    @Test
    public void addDbListCopiesSdkDramasToBackendAndHomeList() {
        Map<String, Long> sdk = new HashMap<>();
        // Page and size 0 return the whole catalogue, mapped here from title to id, so two dramas
        // with one title would become one entry.
        DPSdk.factory().requestAllDramaByRecommend(0, 0, new IDPWidgetFactory.DramaCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                for (DPDrama d : list) {
                    sdk.put(d.title, d.id);
                }
            }
        });
        VodUtils.addDbList(app);
        List<Object> page4 = new ArrayList<>();
        // getMainList is asked again on each poll, as the copy made by addDbList may not be on the
        // backend yet.
        waitFor(() -> {
            VodUtils.getMainList(app, 4, json -> {
                page4.clear();
                if (json.optJSONObject("data") != null) { // the backend's page, not the SDK fallback
                    page4.addAll((List<?>) json.opt("list"));
                }
            });
            settle();
            // Page 4 holds what is left after three full pages of 18, so a 60-drama catalogue
            // leaves 6. This holds only for catalogues of 55 to 72 dramas.
            return page4.size() == sdk.size() - 3 * 18;
        });
        for (Object o : page4) {
            // Each backend drama must keep the SDK id that goes with its title.
            assertEquals(sdk.get(((DPDrama) o).title), (Long) ((DPDrama) o).id);
        }

        RecyclerView list = launch(HomeActivity.class).findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 18);
        // One drag per round, then a wait until the count grows, so each page has loaded before
        // the next is asked for.
        while (list.getAdapter().getItemCount() < sdk.size()) {
            int shown = list.getAdapter().getItemCount();
            dragAtBottom(list);
            waitFor(() -> list.getAdapter().getItemCount() > shown);
        }
        assertEquals(sdk.size(), list.getAdapter().getItemCount());
        // A 100000-pixel-tall frame binds every item, so each position has a view holder to read.
        list.layout(0, 0, 1080, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sdk.size(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        // Compared as sets, so order is not checked; the count was checked just above.
        assertEquals(sdk.keySet(), new HashSet<>(titles));
        click(list.findViewHolderForAdapterPosition(sdk.size() - 1).itemView);
        follow(DramaApiDetailActivity.class);
        // Clicking the last item must open DramaApiDetailActivity on the drama with that title,
        // compared by id.
        assertEquals(sdk.get(titles.get(sdk.size() - 1)), (Long) DramaApiDetailActivity.outerDrama.id);
    }

    @Test
    public void kindsComeFromTheSdkOnceStartedAndNullBefore() throws Exception {
        // Both fields are private. Clearing the cached kinds and marking the SDK unstarted makes
        // fetchKinds meet its not-started case.
        Field kinds = VodUtils.class.getDeclaredField("Kindlist");
        Field started = DPSdk.class.getDeclaredField("started");
        kinds.setAccessible(true);
        started.setAccessible(true);
        kinds.set(null, null);
        started.set(null, false);
        List<Object> got = new ArrayList<>();
        try {
            VodUtils.fetchKinds(got::add);
            assertNull(VodUtils.getKindlist());
            assertTrue(got.isEmpty());
        } finally {
            // Restarting in finally keeps a failed assertion from leaving DPSdk stopped for later
            // tests. start sets started again only if the catalogue had loaded.
            DPSdk.start(null);
        }
        List<String> expected = new ArrayList<>();
        DPSdk.factory().requestDramaCategoryList(new IDPWidgetFactory.DramaCategoryCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<String> categories) {
                expected.addAll(categories);
            }
        });
        // Once started, the kinds must equal the SDK's category list, and the next fetchKinds call
        // hands that same list to its callback.
        assertEquals(expected, VodUtils.getKindlist());
        VodUtils.fetchKinds(got::add);
        assertEquals(expected, got.get(0));
    }

    /** Scrolls to the end and drags, as a user asking for more does. */
    private void dragAtBottom(RecyclerView list) {
        // A short frame and a scroll far past the end leave the list at its last item.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1500);
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and pull upward by 100 pixels, the drag the list
        // should read as a request for more.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 600, 0));
    }
}
