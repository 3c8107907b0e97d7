/*
 * Builds the content SDK's drama detail fragment from the static outerDrama and from free and lock
 * set counts in the intent, which fall back to VodUtils defaults. The fragment goes into
 * fl_container. When the SDK starts an unlock, AdUtil shows a reward ad, and its callback tells
 * the SDK to unlock lockSet episodes.
 */
package com.torrano.business.drama.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaUnlockListener;
import com.torrano.R;
import com.torrano.ad.AdConst;
import com.torrano.util.AdUtil;
import com.torrano.util.ICallBackObj;
import com.torrano.util.VodUtils;

/**
 * Plays VodUtils' outerDrama through the content SDK's drama widget; a locked episode is unlocked
 * after a reward ad.
 */
public class DramaApiDetailActivity extends AppCompatActivity {
    /**
     * Static handoff set by the caller before this activity starts, since the drama object does
     * not travel in the Intent; it is read in onCreate and shared by every instance.
     */
    public static DPDrama outerDrama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_host_activity);
        Intent intent = getIntent();
        // Final so the unlock callback can reuse it; without a key_drama_lock_set extra it is
        // VodUtils.LOCK_SET.
        final int lockSet = intent.getIntExtra("key_drama_lock_set", VodUtils.LOCK_SET);
        DPWidgetDramaDetailParams params = DPWidgetDramaDetailParams.obtain()
                .drama(outerDrama)
                .freeSet(intent.getIntExtra("key_drama_free_set", VodUtils.DRAMA_FREE_SET))
                .lockSet(lockSet)
                .hideLeftTopTips(intent.getBooleanExtra("key_drama_hide_left_top_tips", false))
                .unlockListener(new IDPDramaUnlockListener() {
                    @Override
                    public void unlockFlowStart(DPDrama drama, int index, final UnlockCallback callback) {
                        // onUnlocked is called only from the ad's callback, whatever object that
                        // callback receives; this method makes no other call on callback.
                        AdUtil.showRewardAd(DramaApiDetailActivity.this, null, new ICallBackObj() {
                            @Override
                            public void OnCallBack(Object obj) {
                                callback.onUnlocked(lockSet);
                            }
                        }, AdConst.getDRAMA_REWARDED_AD_CODE_ID(DramaApiDetailActivity.this));
                    }
                });
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would start a second player.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, DPSdk.factory().createDramaDetail(params).getFragment())
                    .commit();
        }
    }
}
