/*
 * Draws a green outline for each rectangle given by setRects(), which may be called from any
 * thread: the list is swapped and postInvalidate() schedules the redraw.
 */
package com.galdania.facelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transparent view over the camera preview that outlines the face rectangles it is given (view coordinates).
 */
public class FaceRectView extends View {
    /**
     * Copy-on-write, so onDraw iterates a snapshot while another thread replaces the contents.
     */
    private final List<Rect> rects = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels; at density 3 that is a 6 px stroke.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GREEN);
    }

    public void setRects(List<Rect> faceRects) {
        rects.clear();
        rects.addAll(faceRects);
        postInvalidate();
    }

    public void clear() {
        rects.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rect rect : rects) {
            canvas.drawRect(rect, paint);
        }
    }
}
