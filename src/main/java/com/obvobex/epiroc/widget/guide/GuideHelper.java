package com.obvobex.epiroc.widget.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvobex.epiroc.R;
import com.obvobex.epiroc.utils.SharedPreferencesUtils;
import com.obvobex.epiroc.utils.ViewUtils;

/**
 * First-use guide overlays of the main, detail and plan screens. Each is shown once; a tap on it
 * removes it (ViewUtils.setupGuideDecorView). The hint texts are placed beside the views they
 * describe.
 */
public final class GuideHelper {

    private static final String KEY_MAIN = "guide_main_shown";
    private static final String KEY_DETAIL = "guide_detail_shown";
    private static final String KEY_PLAN = "guide_plan_shown";

    private GuideHelper() {
    }

    public static boolean isShowMain(Activity activity) {
        return isShow(activity, KEY_MAIN);
    }

    public static void showMain(Activity activity) {
        show(activity, KEY_MAIN, R.layout.layout_guide_main, R.layout.layout_guide_main_en);
    }

    public static boolean isShowDetail(Activity activity) {
        return isShow(activity, KEY_DETAIL);
    }

    /**
     * The hint sits beside the skip and next buttons. onDismiss (may be null) runs when the
     * overlay is removed.
     */
    public static void showDetail(final Activity activity, View skip, View next, final Runnable onDismiss) {
        final View guide = show(activity, KEY_DETAIL, R.layout.layout_guide_detail, R.layout.layout_guide_detail_en);
        if (guide == null) {
            return;
        }
        place(guide, R.id.tv_guide_text, skip != null ? skip : next);
        if (onDismiss == null) {
            return;
        }
        // The overlay leaves its parent at once on a tap (its fade-out only delays its detach),
        // and the removal brings a layout pass.
        final ViewGroup content = (ViewGroup) guide.getParent();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (guide.getParent() != null || activity.isDestroyed()) {
                    return;
                }
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onDismiss.run();
            }
        });
    }

    public static boolean isShowPlan(Activity activity) {
        return isShow(activity, KEY_PLAN);
    }

    /** Hints beside the title bar's right buttons and beside a step's image. */
    public static void showPlan(Activity activity, View titleRight, View planImg) {
        View guide = show(activity, KEY_PLAN, R.layout.layout_guide_plan, R.layout.layout_guide_plan_en);
        if (guide == null) {
            return;
        }
        place(guide, R.id.tv_guide_text, titleRight);
        place(guide, R.id.tv_guide_text2, planImg);
    }

    private static boolean isShow(Activity activity, String key) {
        return !(boolean) SharedPreferencesUtils.getParam(activity, key, false);
    }

    /**
     * Remembers the guide as shown and adds its overlay; returns the overlay, or null when none
     * was added.
     */
    private static View show(Activity activity, String key, int zhLayout, int enLayout) {
        SharedPreferencesUtils.setParam(activity, key, true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = content == null ? 0 : content.getChildCount();
        ViewUtils.setupGuideDecorView(activity, zhLayout, enLayout, key);
        if (content == null || content.getChildCount() == count) {
            return null;
        }
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * After layout, moves the text just below the target when the target is in the upper half of
     * the overlay, else just above it.
     */
    private static void place(final View guide, int textId, final View target) {
        final View text = guide.findViewById(textId);
        if (text == null || target == null) {
            return;
        }
        guide.post(new Runnable() {
            @Override
            public void run() {
                int[] guideXY = new int[2];
                int[] targetXY = new int[2];
                guide.getLocationInWindow(guideXY);
                target.getLocationInWindow(targetXY);
                int top = targetXY[1] - guideXY[1];
                float y = top + target.getHeight() / 2 < guide.getHeight() / 2
                        ? top + target.getHeight() : top - text.getHeight();
                text.setY(Math.max(0F, Math.min(y, guide.getHeight() - text.getHeight())));
            }
        });
    }
}
