// Plain stand-in for the EZVIZ SDK's Utils: the size of the live-view surface.
package com.videogo.util;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class Utils {

    /**
     * Portrait: the default size. Landscape: the largest size of the given height/width ratio that fits the screen
     * turned sideways.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int defaultWidth,
                                                            int defaultHeight, int screenWidth, int screenHeight) {
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        }
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        int width = longSide;
        int height = (int) (longSide * ratio);
        if (height > shortSide) {
            height = shortSide;
            width = (int) (shortSide / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
