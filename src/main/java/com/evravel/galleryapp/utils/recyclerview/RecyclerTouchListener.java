/*
 * A GestureDetector, fed every touch the RecyclerView offers this listener, turns raw events into
 * single taps and long presses. Each gesture is mapped to the row under its point and that row's
 * adapter position, and reaches the ClickListener only when the position is valid. Touches are
 * only watched, never consumed.
 */
package com.evravel.galleryapp.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on a RecyclerView's rows with the row's adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // findChildViewUnder gives null in the gaps between rows or below the last one,
                // and getChildAdapterPosition gives NO_POSITION for a row whose adapter data is
                // pending; both cases end as NO_POSITION, so the listener is never called with -1.
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION)
                    clickListener.onClick(child, position);
                // This result only becomes the return of the detector call in
                // onInterceptTouchEvent, which ignores it.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION)
                    clickListener.onLongClick(child, position);
            }
        });
    }

    /** Watches every touch and never takes it, so the list still scrolls. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, and RecyclerView sends the rest
     * of a gesture here only after an intercept.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
