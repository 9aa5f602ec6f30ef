/*
 * Draws a vertical wheel of items and moves it by drag, fling and an easing settle. A drag writes
 * totalScrollY directly on the UI thread. A fling, through FlingGestureListener and FlingTask, or
 * the settle after a release runs as a repeating task on one shared executor thread. That task
 * posts messages to the wheel's ScrollHandler to redraw. settleAt eases totalScrollY onto an exact
 * multiple of itemHeight before posting the settled-item message, and indexAt wraps or clamps
 * every row number before it is drawn or reported.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.gesture.FlingGestureListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.scroll.FlingTask;
import com.contrarywind.scroll.ScrollHandler;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of items. totalScrollY is the scroll in pixels away from initPosition being
 * centred. Fling and settle steps run on a background timer and reach the UI through the wheel's
 * own ScrollHandler (1000 redraws, 2000 ends a fling, 3000 reports the settled item).
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * Sets the wheel's height when the parent doesn't fix it, and sets how many rows onDraw covers
     * around the centre.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Row height is twice the text size: 18sp at density 2 is 36px text and 72px rows.
     */
    private static final float LINE_SPACING = 2.0f;
    /**
     * A release within 120 ms of the down, having moved less than the touch slop, counts as a tap
     * on a row.
     */
    private static final long CLICK_TIMEOUT = 120;

    /**
     * Static, so all wheels share one thread and their fling and settle steps queue on it; as a
     * daemon it doesn't keep the process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * getHandler is overridden to return this, so anything that posts through the view's handler
     * reaches the ScrollHandler.
     */
    private final Handler handler = new ScrollHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final int touchSlop;

    /**
     * Volatile because the executor thread cancels and clears the task while the UI thread starts
     * new ones.
     */
    private volatile ScheduledFuture<?> future;
    /**
     * Written by drag on the UI thread and by steps on the executor thread, and read by onDraw,
     * hence volatile.
     */
    private volatile float totalScrollY;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean isLoop;
    private int initPosition;
    /**
     * Raw Y of the last event, so each move adds only the distance since the previous one.
     */
    private float previousY;
    private float downY;
    private long downTime;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18sp converted to pixels for the current display.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        itemHeight = textSize * LINE_SPACING;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        // With long press off, holding a finger still doesn't end the gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Width depends on the widest item text, so a new adapter needs a new measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        // Cancelling first stops a running step from overwriting the reset scroll; currentItem is
        // not clamped here.
        cancelFuture();
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // With initPosition 3, itemHeight 72 and totalScrollY 100, round(1.39) is 1, giving
        // position 4; in loop mode with 3 items, indexAt turns that into 1.
        return indexAt(initPosition + Math.round(totalScrollY / itemHeight));
    }

    public final boolean isLoop() {
        return isLoop;
    }

    public final int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public final int getInitPosition() {
        return initPosition;
    }

    public final float getItemHeight() {
        return itemHeight;
    }

    public final float getTotalScrollY() {
        return totalScrollY;
    }

    public final void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public final void scrollBy(float velocityY) {
        cancelFuture();
        // The first step runs at once, then one every 5 ms; cancelling first keeps a single task
        // driving totalScrollY.
        future = EXECUTOR.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        // Reads the volatile field once, so the check and the cancel act on the same task even if
        // another thread replaces it.
        ScheduledFuture<?> running = future;
        if (running != null && !running.isCancelled()) {
            running.cancel(true);
            future = null;
        }
    }

    /** Settles on the nearest item; a tapped item is settled on by onTouchEvent. */
    public void smoothScroll(ACTION action) {
        // Rounds to the nearest row: totalScrollY 100 with itemHeight 72 settles on 1 row, target
        // 72.
        settleAt(Math.round(totalScrollY / itemHeight));
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    /**
     * Maps an unbounded row number to an adapter index: loop mode wraps, so -1 with 5 items gives
     * (-1 + 5) % 5 = 4; otherwise it is clamped to 0..count-1. An empty wheel gives 0.
     */
    private int indexAt(int position) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (isLoop) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    /** Scrolls step by step until item initPosition + rows is centred, then reports it. */
    private void settleAt(int rows) {
        cancelFuture();
        if (!isLoop) {
            // Keeps the target inside the list: with initPosition 2 and 5 items, rows is limited
            // to -2..2.
            rows = Math.max(-initPosition, Math.min(getItemsCount() - 1 - initPosition, rows));
        }
        final float target = rows * itemHeight;
        // Every 10 ms this moves a tenth of the remaining distance until within 1px, then snaps to
        // target exactly so getCurrentItem rounds cleanly.
        future = EXECUTOR.scheduleWithFixedDelay(() -> {
            float remaining = target - totalScrollY;
            if (Math.abs(remaining) <= 1f) {
                // Cancels this task's own future; the redraw is posted before the settled-item
                // message.
                cancelFuture();
                totalScrollY = target;
                handler.sendEmptyMessage(1000);
                handler.sendEmptyMessage(3000);
                return;
            }
            float step = remaining * 0.1f;
            // Below 10px remaining a tenth is under a pixel, so a full pixel is moved instead:
            // remaining 5 steps by 1, not 0.5.
            if (Math.abs(step) < 1f) {
                step = Math.signum(remaining);
            }
            totalScrollY += step;
            handler.sendEmptyMessage(1000);
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first; its result decides whether the final event
        // starts a settle here.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or settle so the finger takes over at the current scroll.
                cancelFuture();
                downTime = System.currentTimeMillis();
                downY = previousY = event.getRawY();
                // Keeps a scrolling parent from taking the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving up (raw Y falling) raises totalScrollY, bringing later items to the
                // centre.
                float scroll = totalScrollY + previousY - event.getRawY();
                previousY = event.getRawY();
                if (!isLoop) {
                    // Allows a quarter row past each end: initPosition 0 with itemHeight 72 gives
                    // top -18.
                    float top = (-initPosition - 0.25f) * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition + 0.25f) * itemHeight;
                    scroll = Math.max(top, Math.min(bottom, scroll));
                }
                totalScrollY = scroll;
                invalidate();
                break;
            // Covers up, cancel and any other action.
            default:
                if (!flung) {
                    boolean click = System.currentTimeMillis() - downTime < CLICK_TIMEOUT
                            && Math.abs(event.getRawY() - downY) < touchSlop;
                    // A tap adds its distance from the centre: height 504, tap at y 400, offset
                    // 148, round(148 / 72) = 2, so the row two below settles.
                    float offset = click ? event.getY() - getHeight() / 2f : 0f;
                    settleAt(Math.round((totalScrollY + offset) / itemHeight));
                }
                break;
        }
        // Always consumed, so the wheel receives the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        for (int i = 0; i < getItemsCount(); i++) {
            // Measured with the centre paint, which has the same text size as the outer paint.
            width = Math.max(width, (int) centerPaint.measureText(textOf(i) + (label != null ? label : "")));
        }
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The two dividers frame the centre row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Starts one row above the visible half: initPosition 5, totalScrollY 100, itemHeight 72
        // gives 5 + 1 - 3 - 1 = 2, and the loop draws rows 2 to 12.
        int first = initPosition + (int) Math.floor(totalScrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int position = first; position <= first + VISIBLE_ITEMS + 2; position++) {
            // Outside loop mode, rows past either end stay blank.
            if (!isLoop && (position < 0 || position >= count)) {
                continue;
            }
            float y = centerY + (position - initPosition) * itemHeight - totalScrollY;
            // Only the row within half a row of the centre gets the dark paint and the label.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            String text = textOf(indexAt(position)) + (center && label != null ? label : "");
            // Ascent is negative, so this baseline centres the glyphs on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, baseline, paint);
        }
    }

    private String textOf(int index) {
        // Reached only when the count is above zero, so an adapter is set.
        Object item = adapter.getItem(index);
        if (item instanceof Integer) {
            // Integers are zero-padded to two digits, 7 as "07"; Locale.ROOT keeps the digits
            // ASCII.
            return String.format(Locale.ROOT, "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }
}
