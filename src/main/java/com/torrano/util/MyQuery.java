/*
 * AndroidQuery chain type that adds rounded remote image loading, falling back to a placeholder
 * drawable when the URL is empty or the download fails.
 */
package com.torrano.util;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.ImageOptions;
import com.torrano.R;

public class MyQuery extends AbstractAQuery<MyQuery> {

    public MyQuery(Activity act) {
        super(act);
    }

    public MyQuery(View root) {
        super(root);
    }

    /**
     * Rounded image from a URL; the placeholder shows when the URL is empty or fails.
     */
    public MyQuery imageRound(String url, int placeholderRes, int radius) {
        // A URL that DdUtil.isnull rejects skips the network and just shows the placeholder
        // resource.
        if (DdUtil.isnull(url)) {
            return image(placeholderRes);
        }
        ImageOptions options = new ImageOptions();
        options.round = radius;
        // fallback is what AQuery shows if the download fails, and both caches let a repeated URL
        // load without fetching it again.
        options.fallback = placeholderRes;
        options.memCache = true;
        options.fileCache = true;
        return image(url, options);
    }

    public MyQuery imageRoundPicasso(String url, int radius) {
        // Same rounded load with R.drawable.none as the placeholder.
        return imageRound(url, R.drawable.none, radius);
    }
}
