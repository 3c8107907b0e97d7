/*
 * Shows the app's icon, its label and the installed version name on the about screen.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.util.DdUtil;

import framework.util.AndroidUtil;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate so that BaseActivity's findViewById calls find
        // the back button, which would otherwise stay unwired.
        setContentView(R.layout.about_us_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, "关于我们");
        ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(AndroidUtil.getAppIcon(this));
        ((TextView) findViewById(R.id.app_label)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Stays empty if the package lookup throws, so the version line then shows only its
        // prefix.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_version)).setText("版本 " + version);
    }
}
