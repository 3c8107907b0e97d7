/*
 * Hosts the content SDK's draw widget full screen and passes the type extra on as the widget's
 * content type.
 */
package com.torrano.business.media.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.torrano.R;

/**
 * Full-screen host of a content SDK feed ("drama", "quiz" or "video").
 */
public class DPHostActivity extends AppCompatActivity {

    /**
     * The type string goes unchanged into contentType; FLAG_ACTIVITY_NEW_TASK lets application or
     * service contexts launch this screen.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, DPHostActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_host_activity);
        // Skipped on recreation so the restored fragment is not replaced by a second feed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().contentType(getIntent().getStringExtra("type"))).getFragment())
                    .commit();
        }
    }
}
