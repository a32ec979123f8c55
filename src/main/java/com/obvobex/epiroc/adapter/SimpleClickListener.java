/*
 * Detects taps and long presses on RecyclerView rows by passing touch events to a
 * GestureDetectorCompat and reports them through abstract callbacks with the row's holder and
 * adapter position. It never takes events from RecyclerView, so scrolling and child clicks keep
 * working. The outer listener and the inner gesture listener share the press state: onDown records
 * the row under the finger, onShowPress and onLongPress mark the press as shown, and onSingleTapUp
 * or an ACTION_UP seen here clears it.
 */
package com.obvobex.epiroc.adapter;

import android.os.Build;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    /**
     * Read from the RecyclerView only when this listener first sees it or sees a different one.
     */
    protected BaseAdapter baseAdapter;
    private GestureDetectorCompat mGestureDetector;
    private boolean mIsPrepressed = false;
    private boolean mIsShowPress = false;
    private View mPressedView = null;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Binds lazily on the first event and rebuilds the detector when the listener gets events
        // from another RecyclerView, so its gesture listener finds rows in the right list.
        if(recyclerView == null){
            recyclerView = rv;
            baseAdapter = (BaseAdapter)recyclerView.getAdapter();
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener(recyclerView));
        } else if(recyclerView != rv){
            recyclerView = rv;
            baseAdapter = (BaseAdapter)recyclerView.getAdapter();
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener(recyclerView));
        }

        // A long press leaves the row pressed with mIsShowPress set. The detector reports no tap
        // for the release that follows, so this branch clears that state.
        if (!mGestureDetector.onTouchEvent(e) && e.getActionMasked() == MotionEvent.ACTION_UP && mIsShowPress) {
            // Release the pressed state left by a long press
            if (mPressedView != null) {
                mPressedView.setPressed(false);
            }
            mIsShowPress = false;
            mIsPrepressed = false;
        }
        // Returning false keeps every gesture with RecyclerView, so detection happens in this
        // method rather than in onTouchEvent.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    private class ItemTouchHelperGestureListener implements GestureDetector.OnGestureListener {
        private RecyclerView recyclerView;

        ItemTouchHelperGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mIsPrepressed = true;
            // Null when the touch lands outside any row; the later callbacks then do nothing.
            mPressedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (mIsPrepressed && mPressedView != null) {
                mIsShowPress = true;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mIsPrepressed && mPressedView != null) {
                // A tap that stops a scroll or fling is not a click.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return false;
                }
                View pressedView = mPressedView;
                BaseViewHolder vh = (BaseViewHolder) recyclerView.getChildViewHolder(pressedView);
                int position = vh.getAdapterPosition();
                // NO_POSITION comes back for a row being removed or waiting on an adapter update,
                // so no item can be reported.
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                setPressViewHotSpot(e, pressedView);
                // Shows press feedback; resetPressedView clears it after 50 ms and drops the press
                // state.
                mPressedView.setPressed(true);
                SimpleClickListener.this.onItemClick(baseAdapter, vh, position);
                resetPressedView(pressedView);
            }

            // true is returned even when no row was hit.
            return true;
        }

        private void resetPressedView(final View pressedView) {
            if (pressedView != null) {
                pressedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressedView.setPressed(false);
                    }
                }, 50);
            }
            mIsPrepressed = false;
            mPressedView = null;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (mIsPrepressed && mPressedView != null) {
                // Haptic feedback runs before the position check, so it also fires for a row that
                // then reports nothing.
                mPressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                BaseViewHolder vh = (BaseViewHolder) recyclerView.getChildViewHolder(mPressedView);
                int position = vh.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                SimpleClickListener.this.onItemLongClick(baseAdapter, vh, position);
                setPressViewHotSpot(e, mPressedView);
                mPressedView.setPressed(true);
                // Marks the press as shown so the later ACTION_UP, which gets no tap callback,
                // clears the pressed state in onInterceptTouchEvent.
                mIsShowPress = true;

            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onItemScroll(recyclerView, e1, e2, distanceX, distanceY);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The subclass result goes back to the detector; by default it is false.
            return onItemFling(recyclerView, e1, e2, velocityX, velocityY);
        }
    }

    public abstract void onItemClick(BaseAdapter adapter, BaseViewHolder vh, int position);

    public abstract void onItemChildClick(BaseAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseAdapter adapter, BaseViewHolder vh, int position);

    public abstract void onItemChildLongClick(BaseAdapter adapter, View view, int position);

    protected void onItemScroll(RecyclerView recyclerView, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    protected boolean onItemFling(RecyclerView recyclerView, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void setPressViewHotSpot(MotionEvent e, View pressedView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pressedView != null && pressedView.getBackground() != null) {
            // e.getY() is relative to the RecyclerView, so subtracting the row's top gives a y
            // inside the row: a touch at 340 on a row whose top is at 300 puts the hotspot at 40.
            pressedView.getBackground().setHotspot(e.getRawX(), e.getY() - pressedView.getY());
        }
    }

}
