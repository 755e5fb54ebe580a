// Stand-in for timekit's RVItemTouchListener (not served by any registry): turns taps and long presses on a RecyclerView's items into RVItemClickListener calls.
package cn.mihope.timekit.support.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes each intercepted touch to a GestureDetector without consuming it; a tap or long press
 * over a child reports that child and its adapter position, and one over empty space reports
 * nothing.
 */
public class RVItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector detector;

    public RVItemTouchListener(RecyclerView recyclerView, RVItemClickListener listener) {
        this.recyclerView = recyclerView;
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childAt(e);
                if (child != null) listener.onClick(child, recyclerView.getChildAdapterPosition(child));
                return child != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = childAt(e);
                if (child != null) listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    private View childAt(MotionEvent e) {
        return recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
