// Stand-in for the ad SDK's TTNativeExpressAd: a banner whose view is a plain labelled block of the slot's express size (not the vendor's code).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    /** Opens a landing page; anything but 4 (download) means no download listener is needed. */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final AdSlot slot;
    private TextView view;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.GRAY);
        int w = slot.expressWidth > 0 ? (int) slot.expressWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = slot.expressHeight > 0 ? (int) slot.expressHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
    }

    public View getExpressAdView() { return view; }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

    public void render() {
        if (listener == null) return;
        if (view == null) {
            listener.onRenderFail(null, "ad destroyed", -1);
        } else {
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        }
    }

    /** No dislike menu is ever shown, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {}

    public int getInteractionType() { return INTERACTION_TYPE_BROWSER; }

    /** Not a download ad, so there is nothing to report. */
    public void setDownloadListener(TTAppDownloadListener listener) {}

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        listener = null;
    }
}
