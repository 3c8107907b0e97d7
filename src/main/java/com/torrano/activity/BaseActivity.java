/*
 * Common base for the app's screens: it keeps the activity reference and a MyQuery, hooks a back
 * button that finishes the screen when the layout has one, and applies the skin.
 */
package com.torrano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torrano.R;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;

/**
 * Subclasses set their layout before super.onCreate, so the common header is wired here.
 */
public class BaseActivity extends AppCompatActivity {
    public Activity mthis;
    public MyQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mthis is public, so a subclass may have set it before calling super; it is filled only
        // while still null.
        if (mthis == null) {
            mthis = this;
        }
        aq = new MyQuery(this);
        // Null when the layout has no img_back or no layout was set yet; the click hook is then
        // skipped.
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        SkinUtil.intiSkin(this);
    }
}
