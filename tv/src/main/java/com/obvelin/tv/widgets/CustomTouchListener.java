/*
 * Every touch on the list passes through onInterceptTouchEvent to a GestureDetector that answers
 * true only for the lifting event of a single tap. On that event, and only over a child, the tap
 * is consumed and reported with the child's adapter position.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Turns a tap on a list's item into a call with the item's view and position. */
public class CustomTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector detector;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener onClick;

    public CustomTouchListener(Context context, OnItemClickListener onClick) {
        this.onClick = onClick;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Returning true here is what makes detector.onTouchEvent report a finished tap;
                // other gestures keep the detector's default false, so they pass through.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && detector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child that is
            // being removed; the value is passed on unchecked.
            onClick.onItemClick(child, rv.getChildAdapterPosition(child));
            // Returning true lets RecyclerView take the gesture from its children, so the child's
            // own handling of this tap does not also run.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
