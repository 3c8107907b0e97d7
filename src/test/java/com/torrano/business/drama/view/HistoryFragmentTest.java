/*
 * Tests HistoryFragment, the 追剧 tab (index 3), for the duoduo and yuewan channels. watch opens a
 * drama through VodUtils.toDetail the way the app does, so the content SDK records it as watched;
 * showTab or comeBack then brings the tab back so it reloads. titles joins the three top-row title
 * slots with "|", so an empty slot shows as nothing between the bars. row lays the RecyclerView
 * out at a fixed size so view holders exist to inspect. The duoduo test also checks that a
 * fragment whose view is rebuilt shows the same history, and that the list offsets rows under a
 * header.
 */
package com.torrano.business.drama.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.google.android.material.tabs.TabLayout;
import com.torrano.AppTestBase;
import com.torrano.R;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.VodUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HistoryFragmentTest extends AppTestBase {

    @Test
    public void watchedDramasFillTopRowAndListLatestFirst() {
        // Set before launch, because the tab's layout depends on the channel.
        setChannel("duoduo");
        HomeActivity home = launch(HomeActivity.class);
        View v = showTab(home);
        assertEquals(View.GONE, v.findViewById(R.id.ll_main).getVisibility());
        // With no history, the main area is hidden and only the no-data view shows.
        assertEquals(View.VISIBLE, v.findViewById(R.id.nodata).getVisibility());

        // dramas returns the list straight after the request, so it only holds items if the SDK
        // calls onSuccess before requestDrama returns. On onError it stays empty and d.get(0)
        // throws.
        List<DPDrama> d = dramas(612L, 631L, 650L, 669L);
        watch(home, d.get(0));
        watch(home, d.get(1));
        showTab(home);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.nodata).getVisibility());
        // Latest first: d1 then d0, with the third slot empty ("B|A|"). img_2 stays hidden while
        // there are only two entries.
        assertEquals(d.get(1).title + "|" + d.get(0).title + "|", titles(v));
        assertEquals(View.GONE, v.findViewById(R.id.img_2).getVisibility());

        watch(home, d.get(2));
        watch(home, d.get(3));
        comeBack(home);
        // After four views the top row holds the three latest, d3, d2 and d1.
        assertEquals(d.get(3).title + "|" + d.get(2).title + "|" + d.get(1).title, titles(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.img_2).getVisibility());
        // Position 3 of the list holds d0, the fourth and oldest entry.
        View last = row(v, 3);
        assertEquals(d.get(0).title, ((TextView) last.findViewById(R.id.title)).getText().toString());
        // watch plays only the first free episode, so progress reads episode 1 of the drama's
        // total.
        assertEquals("观看至1集,共" + d.get(0).total + "集", ((TextView) last.findViewById(R.id.content)).getText().toString());

        Fragment f = fragment(home);
        // Detaching and attaching with commitNow destroys and recreates the fragment's view, so
        // the top row must be rebuilt from history rather than kept in old views.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow(); // its view made again, as a pager may
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        settle();
        // Re-read, because the view captured earlier belongs to the destroyed view tree.
        v = f.getView();
        assertEquals(d.get(3).title + "|" + d.get(2).title + "|" + d.get(1).title, titles(v));
        ((MyHistoryRecyclerViewAdapter) ((RecyclerView) v.findViewById(R.id.list)).getAdapter()).setHeaderView(new View(home));
        // A header takes position 0, so the oldest row moves from position 3 to 4.
        assertEquals(d.get(0).title, ((TextView) row(v, 4).findViewById(R.id.title)).getText().toString()); // the last row, under a header

        // img_2 holds the third-latest drama, d1, so tapping it opens d1's detail.
        click(v.findViewById(R.id.img_2));
        follow(DramaApiDetailActivity.class);
        assertEquals(d.get(1).id, DramaApiDetailActivity.outerDrama.id);
    }

    @Test
    public void otherChannelLayoutShowsHistoryAndRowOpensDetail() {
        setChannel("yuewan");
        HomeActivity home = launch(HomeActivity.class);
        View v = showTab(home);
        assertEquals(View.VISIBLE, v.findViewById(R.id.nodata).getVisibility());
        DPDrama d = dramas(707L).get(0);
        watch(home, d);
        comeBack(home);
        // In the yuewan layout one watched drama fills the first slot and leaves the other two
        // empty ("A||").
        assertEquals(d.title + "||", titles(v));
        // In this layout list position 0 holds the only watched drama, and its rl_main area opens
        // the detail.
        click(row(v, 0).findViewById(R.id.rl_main));
        follow(DramaApiDetailActivity.class);
        assertEquals(d.id, DramaApiDetailActivity.outerDrama.id);
    }

    /** Shows 首页, then 追剧 again, and returns the history tab's view. */
    private View showTab(HomeActivity home) {
        // Selecting tab 0 before tab 3 forces a real tab change, so the history tab reloads even
        // if it was already selected.
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(3).select();
        settle();
        return fragment(home).getView();
    }

    private static Fragment fragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                return f;
            }
        }
        // Fails the test with a clear message instead of returning null.
        throw new AssertionError("no HistoryFragment");
    }

    /** Opens the drama as the app does; its first (free) episode plays. */
    private void watch(HomeActivity home, DPDrama d) {
        VodUtils.toDetail(home, d.id);
        follow(DramaApiDetailActivity.class);
    }

    private static String titles(View v) {
        return ((TextView) v.findViewById(R.id.title_0)).getText() + "|" + ((TextView) v.findViewById(R.id.title_1)).getText()
                + "|" + ((TextView) v.findViewById(R.id.title_2)).getText();
    }

    private static View row(View v, int position) {
        RecyclerView list = v.findViewById(R.id.list);
        // measure(0, 0) passes UNSPECIFIED sizes. The 1080 by 10000 layout is tall enough for the
        // rows these tests read to bind; findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<DPDrama> dramas(Long... ids) {
        List<DPDrama> out = new ArrayList<>();
        DPSdk.factory().requestDrama(Arrays.asList(ids), new IDPWidgetFactory.DramaCallback() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                out.addAll(list);
            }
        });
        return out;
    }
}
