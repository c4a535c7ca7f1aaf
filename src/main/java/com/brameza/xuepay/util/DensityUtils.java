/*
 * Converts dp to whole pixels by system density, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.brameza.xuepay.util;

import android.content.res.Resources;

public final class DensityUtils {
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
