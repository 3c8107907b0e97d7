// Stand-in for the content SDK's draw feed: plain views built in code showing catalogue dramas one at a time;
// "quiz" adds a category question per drama, "drama" and "video" show the plain feed (not the vendor's code).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

public class DPDrawFragment extends Fragment implements IDPWidget {
    private static final String KEY = "dp_content_type";

    private int position;
    private boolean quiz;
    private TextView titleView;
    private TextView typeView;
    private TextView descView;
    private TextView questionView;
    private LinearLayout answers;
    private TextView resultView;

    public DPDrawFragment() {
    }

    static DPDrawFragment newInstance(String contentType) {
        Bundle args = new Bundle();
        args.putString(KEY, contentType);
        DPDrawFragment f = new DPDrawFragment();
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
        String mode = getArguments() == null ? null : getArguments().getString(KEY);
        quiz = "quiz".equals(mode);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(Color.BLACK); // a video feed's dark page, the same on every skin
        if (quiz) {
            root.addView(text(context, "答题"));
        } else if ("drama".equals(mode)) {
            root.addView(text(context, "短剧"));
        }
        if (DPSdk.dramas.isEmpty()) {
            root.addView(text(context, "暂无内容"));
            return root;
        }
        titleView = text(context, "");
        typeView = text(context, "");
        descView = text(context, "");
        root.addView(titleView);
        root.addView(typeView);
        root.addView(descView);
        root.addView(text(context, "第1集"));
        if (quiz) {
            questionView = text(context, "");
            answers = new LinearLayout(context);
            answers.setOrientation(LinearLayout.VERTICAL);
            resultView = text(context, "");
            root.addView(questionView);
            root.addView(answers);
            root.addView(resultView);
        }
        Button next = new Button(context);
        next.setText("下一个");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (position + 1) % DPSdk.dramas.size();
                show();
            }
        });
        root.addView(next);
        show();
        return root;
    }

    private void show() {
        final DPDrama drama = DPSdk.dramas.get(position);
        titleView.setText(drama.title);
        typeView.setText(drama.type);
        descView.setText(drama.desc);
        if (!quiz) {
            return;
        }
        questionView.setText("《" + drama.title + "》属于哪一类？");
        resultView.setText("");
        answers.removeAllViews();
        List<String> categories = DPSdk.categories();
        for (final String c : categories) {
            Button b = new Button(answers.getContext());
            b.setText(c);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultView.setText(c.equals(drama.type) ? "答对了" : "答错了");
                }
            });
            answers.addView(b);
        }
    }

    private static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        return t;
    }
}
