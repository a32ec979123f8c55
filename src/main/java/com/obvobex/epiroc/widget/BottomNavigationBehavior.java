/*
 * CoordinatorLayout behavior that slides its child down by its own height when nested content
 * scrolls with positive dy, and slides it back when dy is negative. Only vertical nested scrolls
 * are followed. The consumed array is never touched, so the scrolling view still receives all of
 * dy.
 */
package com.obvobex.epiroc.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private ObjectAnimator outAnimator;
    private ObjectAnimator inAnimator;

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0) {//向下滚动
            if (null == outAnimator) {
                // Created on first use, so the child's height at that moment fixes the travel
                // distance for every later run.
                outAnimator = ObjectAnimator.ofFloat(child, "translationY",
                        0F, child.getHeight());
                outAnimator.setDuration(200);
            }
            // Starts only from the fully shown position; a scroll in the other direction while an
            // animation runs is ignored.
            if (!outAnimator.isRunning() && child.getTranslationY() <= 0F) {
                outAnimator.start();
            }
        } else if (dy < 0) {//向上滚动
            if (null == inAnimator) {
                inAnimator = ObjectAnimator.ofFloat(child, "translationY",
                        child.getHeight(), 0F);
                inAnimator.setDuration(200);
            }
            if (!inAnimator.isRunning() && child.getTranslationY() >= child.getHeight()) {
                inAnimator.start();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;// 返回值 表示是否要监听竖直方向的滑动事件
    }

}
