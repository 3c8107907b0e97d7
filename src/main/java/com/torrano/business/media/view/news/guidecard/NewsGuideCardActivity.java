/*
 * Shows one news card: once the content SDK has started, it loads native news for one channel,
 * fills a banner with the first item's title and cover, and on a tap logs how long the card was on
 * screen and opens the full-screen news page. init is reached in one of two ways: directly from
 * onCreate when DPSdk already reports success, or later through the bus listener on a successful
 * DPStartEvent. The isInited flag makes a second call a no-op. The listener is added in onCreate
 * and removed in onDestroy.
 */
package com.torrano.business.media.view.news.guidecard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.torrano.R;
import com.torrano.business.media.utils.DPHolder;
import com.torrano.business.media.view.news.tabs.NewsFullScreenActivity;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.DPStartEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsGuideCardActivity extends AppCompatActivity {

    public static final String FROM_GROUP_ID = "FROM_GROUP_ID";
    private View mBannerRl;
    private ImageView mCoverIv;
    private TextView mTitleTv;
    private TextView mHintTv;
    /**
     * Elapsed-realtime millis when the news data arrived; stays 0 until the first successful load,
     * and the click handler skips the duration log while it is 0.
     */
    private long mStartTime;

    /**
     * Guards init so the load runs once, even if the SDK is already started in onCreate and a
     * success event also arrives.
     */
    private boolean isInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_news_guide_card);
        mBannerRl = findViewById(R.id.rl_banner);
        mCoverIv = findViewById(R.id.iv_cover);
        mTitleTv = findViewById(tcht.duoduo.app.R.id.tv_title);
        mHintTv = findViewById(R.id.tv_hint);
        // Registered before the start check, so a start that completes after this point still
        // reaches init through the listener.
        Bus.getInstance().addListener(function);
        if (DPSdk.isStartSuccess()) {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().removeListener(function);
    }

    private void init() {
        if (isInited) {
            return;
        }

        initData();

        isInited = true;
    }

    private void initData() {
        DPWidgetNewsParams paramsChannelNews = DPWidgetNewsParams.obtain().channelCategory("news_open_sdk_external");
        // An error result leaves the views as laid out, since onDPError does nothing.
        DPSdk.factory().loadNativeNews(paramsChannelNews, new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(final List<IDPNativeData> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }

                mStartTime = SystemClock.elapsedRealtime();
                mHintTv.setVisibility(View.VISIBLE);

                // Only the first item is shown, but the whole list is kept for the full-screen
                // page on click.
                final IDPNativeData idpNativeData = list.get(0);

                // The cover is fetched off the main thread because URL.getContent does network
                // I/O; the drawable is then handed back to the UI thread, since views may only be
                // touched there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(idpNativeData.getCoverImageList().get(0).getUrl());
                            final Drawable d;
                            try (InputStream is = (InputStream) url.getContent()) {
                                d = Drawable.createFromStream(is, "src name");
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mCoverIv.setImageDrawable(d);
                                }
                            });
                        } catch (IOException | RuntimeException e) {
                            // A failed fetch or an item without a cover leaves the cover empty.
                            e.printStackTrace();
                        }
                    }
                }).start();

                // The title is set right away, so it can appear before the cover finishes
                // downloading.
                mTitleTv.setText(idpNativeData.getTitle());
                mBannerRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mStartTime > 0) {
                            try {
                                // Example: data arriving at 120000 ms and a tap at 125500 ms give
                                // a duration of 5500.
                                long stayTime = SystemClock.elapsedRealtime() - mStartTime;
                                //统计落地页(全屏沉浸式页面)曝光的停留时长
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.putOpt("group_id", idpNativeData.getGroupId());
                                jsonObject.putOpt("duration", stayTime);
                                DPHolder.getInstance().uploadLog("_external_", "_client_show", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is stored in NewsBanneDataManager before the full-screen
                        // activity starts, and the first item's group id goes along under
                        // FROM_GROUP_ID.
                        NewsBanneDataManager.getInstance().saveBannerData(list);
                        Intent intent = new Intent(NewsGuideCardActivity.this, NewsFullScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(FROM_GROUP_ID, list.get(0).getGroupId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onDPError(int code, String message) {

            }
        });
    }

    private IBusListener function = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            // Failed starts and any other event type are ignored, which leaves the card empty.
            if (event instanceof DPStartEvent && ((DPStartEvent) event).isSuccess) {
                init();
            }
        }
    };
}
