/*
 * Holds a static dp-to-pixel helper using the system display density, rounded to the nearest
 * pixel; for example 5 dp at density 2.0 gives 10 px.
 */
package com.midevex.weddingphotolivewallpaper.activities;

import android.content.res.Resources;

public class SplashScreen {

    //------------------------------------------------------
    // dp to pixels by the display's density
    //------------------------------------------------------
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
