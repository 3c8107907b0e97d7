/*
 * Converts dp to pixels with the system display density and rounds to the nearest pixel; for
 * example, 14dp at density 2.75 gives 38.5 + 0.5, which truncates to 39.
 */
package com.torrano.common.utility;

import android.content.res.Resources;

public class UIUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
