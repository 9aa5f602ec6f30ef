/*
 * Turns single taps on RecyclerView items into item-click callbacks. Each touch event goes to a
 * GestureDetector whose only override claims single tap-ups. The detector therefore returns true
 * just for the release that completes a tap, and the listener then maps the child under the finger
 * to its adapter position. It never intercepts, so scrolling and the children's own clicks carry
 * on.
 */
package com.draroren.xqjyp.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerUtils {

    /** Reports single taps on the items of a RecyclerView. */
    public static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

        public interface OnItemClickCallback {
            void onItemClick(View view, int position);
        }

        private final OnItemClickCallback callback;
        private final GestureDetector gestureDetector;

        public RecyclerItemTouchListener(Context context, OnItemClickCallback callback) {
            this.callback = callback;
            // Returning true from onSingleTapUp makes onTouchEvent report true for the completing
            // ACTION_UP; long presses, scrolls and flings report false.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // The event reaches the detector only when a child lies under the point and a callback
            // is set, so touches over empty space are never fed to it.
            if (child != null && callback != null && gestureDetector.onTouchEvent(event)) {
                int position = recyclerView.getChildAdapterPosition(child);
                // NO_POSITION comes back for a child being removed or not yet bound after an
                // adapter change, and such taps are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    callback.onItemClick(child, position);
                }
            }
            // Returning false leaves the gesture with the RecyclerView and its children.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
