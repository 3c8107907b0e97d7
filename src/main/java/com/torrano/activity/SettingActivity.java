/*
 * Binds two Switch views to string flags in the app's SharedPreferences through DdUtil, reading
 * each state when the screen opens and writing it on every toggle.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;

/**
 * 设置: switches kept under SET_NOTIFICATION and SET_PERSONALIZED (on unless turned off).
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, "设置");
        bind(R.id.sw_notification, AppConst.SET_NOTIFICATION);
        bind(R.id.sw_personalized, AppConst.SET_PERSONALIZED);
    }

    private void bind(int id, final String key) {
        Switch sw = findViewById(id);
        // Only a stored "0" shows the switch off; a missing key returns dget's default, which is
        // not "0", so a fresh install shows it on.
        sw.setChecked(!"0".equals(DdUtil.dget(this, key)));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved with apply, so a dget right after already sees the new value while the
                // disk write finishes in the background.
                DdUtil.dput(mthis, key, isChecked ? "1" : "0");
            }
        });
    }
}
