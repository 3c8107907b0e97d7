/*
 * Starts the ad SDK with the app id from AdConst, then the content SDK. It stores the Application
 * in a static field that DdUtil reads for resources, and starts a repeating usage report on the
 * main looper. The content SDK's start result is not handled here; it is broadcast on Bus as a
 * DPStartEvent.
 */
package com.torrano;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torrano.ad.AdConst;
import com.torrano.ad.AppConst;
import com.torrano.business.media.utils.DPHolder;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.event.DPStartEvent;
import com.torrano.util.BuriedPointUtil;

import java.util.Date;

public class PlayletApplication extends Application {
    public static PlayletApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TTAdSdk.init(this, new TTAdConfig.Builder().appId(AdConst.getAppid(this)).build());
        DPHolder.getInstance().init(this, new DPSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String message) {
                Bus.getInstance().sendEvent(new DPStartEvent(isSuccess));
            }
        });
        startTimeLog();
    }

    /**
     * Reports the seconds of use every GOLD_GET_SECOND ms; the server turns them into use-time
     * rewards.
     */
    private void startTimeLog() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value sent is seconds since BuriedPointUtil.timeLogLast, not since the last
                // tick; a gap of 90000 ms reports 90, with integer division dropping any part
                // second.
                BuriedPointUtil.TimeLog(PlayletApplication.this, (new Date().getTime() - BuriedPointUtil.timeLogLast) / 1000);
                // Re-posting itself from run repeats the report at the same interval; the handler
                // is local, so nothing here can remove the callback.
                handler.postDelayed(this, AppConst.GOLD_GET_SECOND);
            }
        }, AppConst.GOLD_GET_SECOND);
    }
}
