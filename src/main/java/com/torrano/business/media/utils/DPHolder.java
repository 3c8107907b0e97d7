/*
 * Singleton wrapper that initialises and starts the content SDK and passes log uploads on to it.
 */
package com.torrano.business.media.utils;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;

import org.json.JSONObject;

/**
 * Holds the content SDK's start.
 */
public class DPHolder {
    private static final DPHolder instance = new DPHolder();

    public static DPHolder getInstance() {
        return instance;
    }

    public void init(Context context, DPSdk.StartListener listener) {
        // init runs before start; PlayletApplication passes a listener that turns the start result
        // into a DPStartEvent.
        DPSdk.init(context);
        DPSdk.start(listener);
    }

    public void uploadLog(String category, String event, JSONObject params) {
        DPSdk.uploadLog(category, event, params);
    }
}
