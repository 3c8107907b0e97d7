// Stand-in for the content SDK's drama player page: plain views built in code, no video; free or unlocked
// episodes "play" and go into the watch history, locked ones go through the app's unlock listener (not the vendor's code).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDramaDetailFragment extends Fragment implements IDPWidget {
    private static final String KEY = "dp_detail_params";
    /** Params are not parcelable (they hold a listener), so arguments carry a key into this map. */
    private static final Map<Integer, DPWidgetDramaDetailParams> PARAMS = new HashMap<>();
    private static int nextKey;

    private DPWidgetDramaDetailParams params;
    private int episode;
    private TextView episodeView;
    private TextView stateView;
    private Button unlockButton;
    private Button prevButton;
    private Button nextButton;

    public DPDramaDetailFragment() {
    }

    static synchronized DPDramaDetailFragment newInstance(DPWidgetDramaDetailParams params) {
        int key = ++nextKey;
        PARAMS.put(key, params);
        Bundle args = new Bundle();
        args.putInt(KEY, key);
        DPDramaDetailFragment f = new DPDramaDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        synchronized (DPDramaDetailFragment.class) {
            params = getArguments() == null ? null : PARAMS.get(getArguments().getInt(KEY));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        if (params == null || params.drama == null) {
            root.addView(text(context, "短剧不存在"));
            return root;
        }
        final DPDrama drama = params.drama;
        if (!params.hideLeftTopTips) {
            root.addView(text(context, "前 " + params.freeSet + " 集免费"));
        }
        root.addView(text(context, drama.title));
        episodeView = text(context, "");
        stateView = text(context, "");
        root.addView(episodeView);
        root.addView(stateView);

        unlockButton = button(context, "看广告解锁");
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUnlock(drama, episode);
            }
        });
        root.addView(unlockButton);

        LinearLayout row = new LinearLayout(context);
        prevButton = button(context, "上一集");
        nextButton = button(context, "下一集");
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(episode - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(episode + 1);
            }
        });
        row.addView(prevButton);
        row.addView(nextButton);
        root.addView(row);

        show(drama.index > 0 ? drama.index : 1);
        return root;
    }

    private void startUnlock(final DPDrama drama, final int target) {
        if (params.unlockListener == null) {
            return;
        }
        params.unlockListener.unlockFlowStart(drama, target, new IDPDramaUnlockListener.UnlockCallback() {
            @Override
            public void onUnlocked(int count) {
                DPSdk.unlock(drama.id, target, count > 0 ? count : Math.max(params.lockSet, 1));
                if (getView() != null) {
                    show(target);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void show(int ep) {
        DPDrama drama = params.drama;
        int last = Math.max(drama.total, 1);
        episode = Math.max(1, Math.min(ep, last));
        episodeView.setText("第 " + episode + " 集 / 共 " + drama.total + " 集");
        if (episode <= params.freeSet || DPSdk.isUnlocked(drama.id, episode)) {
            stateView.setText("播放中");
            unlockButton.setVisibility(View.GONE);
            DPSdk.recordWatch(drama, episode);
        } else {
            stateView.setText("第 " + episode + " 集未解锁");
            unlockButton.setVisibility(params.unlockListener != null ? View.VISIBLE : View.GONE);
        }
        prevButton.setEnabled(episode > 1);
        nextButton.setEnabled(episode < last);
    }

    private static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        return t;
    }

    private static Button button(Context context, String s) {
        Button b = new Button(context);
        b.setText(s);
        return b;
    }
}
