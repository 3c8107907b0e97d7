/*
 * Eager singleton that opens the content SDK's drama feed through DPHostActivity with the "drama"
 * type.
 */
package com.torrano.business.drama;

import android.content.Context;

import com.torrano.business.media.view.DPHostActivity;

public class DramaServiceImpl {
    private static final DramaServiceImpl instance = new DramaServiceImpl();

    public static DramaServiceImpl getInstance() {
        return instance;
    }

    /**
     * The content SDK's drama feed, full screen.
     */
    public void startDramaActivity(Context context) {
        // DPHostActivity adds FLAG_ACTIVITY_NEW_TASK, so a non-Activity context works here.
        DPHostActivity.start(context, "drama");
    }
}
