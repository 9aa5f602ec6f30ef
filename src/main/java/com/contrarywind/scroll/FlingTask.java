/*
 * Moves the wheel one step per timer tick after a fling and slows it until it stops. On each tick
 * the wheel's total scroll offset shifts by a hundredth of the velocity, and the speed drops by
 * 20. Each tick then asks the view's handler to redraw. A wheel that does not loop is clamped at
 * either end.
 */
package com.contrarywind.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {
    private final WheelView wheelView;
    private final float initialVelocity;
    private float velocity;

    public FlingTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Marks the velocity as not yet taken from the fling
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            // Caps the speed at 2000 either way, so a fast fling moves at most 20 pixels per tick
            // and dies out after about 100 ticks.
            if (Math.abs(initialVelocity) > 2000f) {
                this.velocity = initialVelocity > 0.0f ? 2000f : -2000f;
            } else {
                this.velocity = this.initialVelocity;
            }
        }

        // At |velocity| ≤ 20 the fling ends, and message 2000 makes ScrollHandler call smoothScroll(FLING).
        if (Math.abs(this.velocity) >= 0.0f && Math.abs(this.velocity) <= 20f) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero: velocity 150 gives a step of 1, and any velocity under
        // 100 in size moves nothing while it still decays.
        int y = (int) (this.velocity / 100f);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - y);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = ((float) (wheelView.getItemsCount() - 1) - wheelView.getInitPosition()) * itemHeight;
            if (wheelView.getTotalScrollY() - itemHeight * 0.25D < top) {
                top = wheelView.getTotalScrollY() + y;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom) {
                bottom = wheelView.getTotalScrollY() + y;
            }

            // Clamping sets the speed to ±40, which moves nothing because 40/100 truncates to 0.
            // The decay below then brings it to ±20, so the next tick ends the fling.
            if (wheelView.getTotalScrollY() <= top) {
                this.velocity = 40f;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                this.velocity = -40f;
            }
        }

        if (this.velocity < 0.0f) {
            this.velocity += 20f;
        } else {
            this.velocity -= 20f;
        }

        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
