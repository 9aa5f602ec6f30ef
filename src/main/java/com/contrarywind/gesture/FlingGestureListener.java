/*
 * Turns a fling gesture into wheel motion: only the vertical velocity goes to WheelView.scrollBy,
 * the horizontal one is ignored, and every fling is reported as handled.
 */
package com.contrarywind.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public FlingGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.wheelView.scrollBy(velocityY);
        return true;
    }
}
