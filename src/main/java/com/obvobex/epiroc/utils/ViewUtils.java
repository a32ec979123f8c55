/*
 * Static helpers for Android screens: inserting a shared toolbar, converting units, press
 * animations, vibration, dialing, language-dependent URLs, compound drawables, fades and guide
 * overlays. The setupTitle variants go through setupDecorView, which inflates the toolbar layout
 * into the activity's ll_layout_root at index 0, and setupDecorViewParams, which makes room for
 * the status bar; each variant then wires the back, feedback and home buttons. addAnimationScale
 * and addAnimationShrink replace a view's touch listener, play an animation on finger-up, and only
 * then deliver the click through callOnClick. The URL and drawable helpers pair with
 * LanguageUtils.isChinese and with getFlagImgIdRes, whose -1 result the int-based setDrawable
 * methods skip.
 */
package com.obvobex.epiroc.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvobex.epiroc.FeedbackActivity;
import com.obvobex.epiroc.MainActivity;
import com.obvobex.epiroc.R;

public final class ViewUtils {

  /** 公共标题 */
  public static void setupTitle(Activity activity, int titleId) {
    setupTitle(activity, titleId, true);
  }

  public static void setupTitle(Activity activity, String title) {
    setupTitle(activity, title, true);
  }

  /** 公共标题 */
  public static void setupTitle(Activity activity, int titleId, boolean hasFeedback) {
    setupTitle(activity, titleId, hasFeedback, true);
  }

  /** 公共标题 */
  public static void setupTitle(Activity activity, int titleId, boolean hasFeedback,
      boolean hasHome) {
    // The toolbar must be inserted before the lookups below, because tv_title, tv_back,
    // iv_feedback and iv_home come from the inflated toolbar layout.
    setupDecorView(activity, R.layout.layout_toolbar_back);

    // A titleId of -1 leaves whatever title text the toolbar layout already has.
    if (titleId != -1) {
      TextView tvTitle = activity.findViewById(R.id.tv_title);
      tvTitle.setText(titleId);
    }

    activity.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        activity.finish();
      }
    });

    if (!hasFeedback) {
      activity.findViewById(R.id.iv_feedback).setVisibility(View.GONE);
    } else {
      activity.findViewById(R.id.iv_feedback).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(activity, FeedbackActivity.class);
          activity.startActivity(intent);
        }
      });
    }

    if (hasHome) {
      activity.findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(activity, MainActivity.class);
          activity.startActivity(intent);
        }
      });
    } else {
      activity.findViewById(R.id.iv_home).setVisibility(View.GONE);
    }
  }

  /** 公共标题 */
  public static void setupTitle(Activity activity, String title, boolean hasFeedback) {
    // Unlike the int variant, this one has no hasHome flag, so the home button is always visible
    // and wired.
    setupDecorView(activity, R.layout.layout_toolbar_back);

    if (!StringUtils.isEmpty(title)) {
      TextView tvTitle = activity.findViewById(R.id.tv_title);
      tvTitle.setText(title);
    }

    activity.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        activity.finish();
      }
    });

    if (!hasFeedback) {
      activity.findViewById(R.id.iv_feedback).setVisibility(View.GONE);
    } else {
      activity.findViewById(R.id.iv_feedback).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(activity, FeedbackActivity.class);
          activity.startActivity(intent);
        }
      });
    }

    activity.findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
      }
    });
  }

  /** 公共标题 */
  public static void setupDecorView(Activity activity, int layoutId) {
    // The toolbar goes into the view with id ll_layout_root; if the current content has none,
    // nothing is added.
    setupDecorView(activity, layoutId, activity.findViewById(R.id.ll_layout_root));
  }

  /** 公共标题 */
  private static void setupDecorView(Activity activity, int layoutId, ViewGroup parent) {
    if (parent == null) {
      return;
    }
    // Inflating with the parent but without attaching gives the toolbar layout params of the
    // parent's type before it is added at index 0, the top of the root.
    View toolbarView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
    setupDecorViewParams(toolbarView);
    parent.addView(toolbarView, 0);
  }

  /**
   * 设置顶部Title 沉浸式
   */
  public static void setupDecorViewParams(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      if (lp == null) {
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // A positive top padding is taken to mean the status-bar offset was already applied, so a
      // second call does not grow the toolbar twice.
      if (view.getPaddingTop() > 0) {
        return;
      }
      int statusBarHeight = getStatusBarHeight(view.getContext());
      // Measuring with 0, 0 uses unspecified specs, giving the natural height needed when the
      // layout height is wrap_content or match_parent.
      view.measure(0, 0);
      // The toolbar grows by the status bar height and its content is pushed below the bar by the
      // same amount of top padding. A wrap_content or match_parent height starts from the measured one.
      lp.height = (lp.height >= 0 ? lp.height : view.getMeasuredHeight()) + statusBarHeight;
      view.setLayoutParams(lp);
      view.setPadding(0, statusBarHeight, 0, 0);
    }
  }

  /**
   * Reads the platform dimen status_bar_height; returns 0 when the identifier is not found, in
   * which case the toolbar gets no extra height or padding.
   */
  public static int getStatusBarHeight(Context context) {
    int result = 0;
    Resources resources = context.getResources();
    int resourceId =
        resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = resources.getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static int getDimensionPixelSize(int dimensionId, Context context) {
    return context.getResources().getDimensionPixelSize(dimensionId);
  }

  /** dp转px */
  public static int toDp(float value) {
    final float scale = Resources.getSystem().getDisplayMetrics().density;
    return (int) (value * scale + 0.5f);
  }

  public static float toDpFloat(float value) {
    // Truncates instead of rounding, then widens back to float: 10 at density 2.75 gives 27.0.
    final float scale = Resources.getSystem().getDisplayMetrics().density;
    return (int) (value * scale);
  }

  /** px转dp */
  public static int px2dp(float value) {
    // Rounds to the nearest dp, e.g. 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36.
    final float scale = Resources.getSystem().getDisplayMetrics().density;
    return (int) (value / scale + 0.5F);
  }

  /** sp转px */
  public static int sp2px(float value) {
    // scaledDensity includes the user's font-size setting, so the result changes when that setting
    // does.
    final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
    return (int) (value * fontScale + 0.5f);
  }

  /** px转sp */
  public static int px2sp(float value) {
    final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
    return (int) (value / fontScale + 0.5f);
  }

  /** 按钮variable的动画设置 */
  public static void addAnimationScaleCallback(final View v,
      final View.OnClickListener listener) {
    // Plays the press animation once, right away, without touching the view's listeners, and runs
    // the listener only after the animation ends.
    ViewUtils.startAnimator(v, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (listener != null) {
          listener.onClick(v);
        }
      }

      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }
    });
  }

  /** 按钮variable的动画设置 */
  public static void addAnimationScale(final View view) {
    if (view == null) {
      return;
    }

    // This replaces any existing touch listener on the view. The isAnimating flag belongs to this
    // listener instance, so each view is gated separately.
    view.setOnTouchListener(new View.OnTouchListener() {
      private boolean isAnimating = false;

      @Override
      public boolean onTouch(final View v, MotionEvent event) {

        // Only ACTION_UP starts the animation. isAnimating turns on when the animation starts and
        // off when it ends, so taps during a running animation are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && !isAnimating) {
          ViewUtils.startAnimator(v, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              isAnimating = false;
              // The click is delivered here, after the animation, because the touch listener below
              // consumes every event.
              v.callOnClick();
            }

            @Override
            public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
              isAnimating = true;
            }
          });
        }

        // Returning true consumes every touch event, so the view's own touch handling never
        // produces a click; the click only arrives via callOnClick above.
        return true;
      }
    });
  }

  /** 按钮放大设置 */
  public static void addAnimationShrink(final View view) {
    if (view == null) {
      return;
    }

    // Same gating as addAnimationScale, but the finger-up plays startShrinkAnimator, which scales
    // from double size down to normal.
    view.setOnTouchListener(new View.OnTouchListener() {
      private boolean isAnimating = false;
      @Override
      public boolean onTouch(final View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP && !isAnimating) {
          ViewUtils.startShrinkAnimator(v, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              isAnimating = false;
              v.callOnClick();
            }

            @Override public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
              isAnimating = true;
            }
          });
        }

        return true;
      }
    });
  }

  private static final float SCALE_OFFSET = 0.1F;
  private static final float SCALE_NORMAL = 1F;
  private static final float TRANSLATION_Z = 0F;
  private static final float TRANSLATION_Z_END = 0F;
  private static final int DURATION = 60;

  private static void startAnimator(View view,
      AnimatorListenerAdapter animatorListener) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(DURATION);
    // With a 60 ms duration the press is a quick dip from 1.0 to 0.9 and back; the overshoot
    // interpolator with tension 3 carries the value past the end keyframe before it settles.
    animatorSet.setInterpolator(new OvershootInterpolator(3F));
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
        SCALE_NORMAL, SCALE_NORMAL - SCALE_OFFSET, SCALE_NORMAL);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
        SCALE_NORMAL, SCALE_NORMAL - SCALE_OFFSET, SCALE_NORMAL);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(view, "translationZ",
          TRANSLATION_Z, TRANSLATION_Z_END);
      animatorSet.playTogether(scaleXAnimator, scaleYAnimator, elevationAnimator);
    } else {
      animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
    }
    animatorSet.addListener(animatorListener);
    animatorSet.start();
  }

  private static void startShrinkAnimator(View view,
      AnimatorListenerAdapter animatorListener) {
    AnimatorSet animatorSet = new AnimatorSet();
    // No duration is set on this set, so it runs each child's own default duration.
    animatorSet.setInterpolator(new LinearInterpolator());
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",2, SCALE_NORMAL);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",2, SCALE_NORMAL);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(view, "translationZ", TRANSLATION_Z, TRANSLATION_Z_END);
      animatorSet.playTogether(scaleXAnimator, scaleYAnimator, elevationAnimator);
    } else {
      animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
    }
    animatorSet.addListener(animatorListener);
    animatorSet.start();
  }

  /** 震动API */
  public static void startVibrator() {
    // Uses the application context from Utils.getApp, so it works without an activity.
    Vibrator vibrator =
        (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator == null || !vibrator.hasVibrator()) {
      return;
    }

    // From API 26 the one-shot VibrationEffect is used; older versions use the deprecated
    // millisecond overload. Both vibrate for 30 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(
          VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
      vibrator.vibrate(30);
    }
  }

  public static boolean dial(String phoneNumber) {
    // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    if (isIntentAvailable(intent)) {
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
      // context, not an activity.
      Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      return true;
    }
    return false;
  }

  /**
   * Returns true when at least one activity matching the default category can handle the intent;
   * dial returns false otherwise instead of starting it.
   */
  private static boolean isIntentAvailable(Intent intent) {
    return Utils.getApp().getPackageManager().queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY).size()
        > 0;
  }

  /**
   * An empty value gives -1, which setDrawableTop and setDrawableStart treat as no icon. A
   * non-empty code not in the switch falls back to the rescue icon, the same as elink-a.
   */
  public static int getFlagImgIdRes(String value) {
    if (StringUtils.isEmpty(value)){
      return -1;
    }
    switch (value) {
      case "elink-a":
        return R.mipmap.ic_plan_rescue;
      case "elink-b":
        return R.mipmap.ic_plan_aftermarket;
      case "elink-c":
        return R.mipmap.ic_plan_tbm;
      case "elink-d":
        return R.mipmap.ic_plan_drilling;
        default:
          break;
    }
    return R.mipmap.ic_plan_rescue;
  }

  public static String handleUrl(String url){
    if (StringUtils.isEmpty(url)){
      return "";
    }
    // Existing language parameters are removed first so the appended one is the only one, e.g.
    // "page?id=5&appLanguage=2" in Chinese becomes "page?id=5&appLanguage=1".
    url = url.replace("&appLanguage=1", "");
    url = url.replace("&appLanguage=2", "");
    boolean isLanguageZh = LanguageUtils.isChinese();
    url = url + "&appLanguage=" + (isLanguageZh?1:2);
    return url;
  }

  public static String handleUrlEn(String url){
    if (StringUtils.isEmpty(url)){
      return "";
    }
    // The _en.html suffix is removed before .html so that "help_en.html" reduces to "help". It
    // then becomes "help.html" in Chinese and "help_en.html" otherwise.
    url = url.replace("_en.html", "");
    url = url.replace(".html", "");
    boolean isLanguageZh = LanguageUtils.isChinese();
    url = url + (isLanguageZh?"":"_en") + ".html";
    return url;
  }

  public static String handleWebTitle(String title){
    // Web pages can report "undefined", "null" (any case) or their own URL as a title; these are
    // returned as an empty string.
    if (StringUtils.isEmpty(title) || "undefined".equalsIgnoreCase(title)
        || "null".equalsIgnoreCase(title)){
      return "";
    }
    if (RegexUtils.isURL(title)){
      return "";
    }
    return title;
  }

  public static void hideBottomMenu(Activity activity) {
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }
    View decorView = window.getDecorView();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 隐藏虚拟按键
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  /**
   * Reports the view's size once, after the next global layout pass, when width and height are no
   * longer 0 for a view not yet laid out.
   */
  public static void getViewWidth(View view, final OnViewListener onViewListener) {
    ViewTreeObserver vto = view.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The observer is fetched again because the one captured at registration may no longer be
        // alive when the callback runs.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(this);
        if (onViewListener != null) {
          onViewListener.onView(view.getWidth(), view.getHeight());
        }
      }
    });
  }

  public interface OnViewListener{
    void onView(int width, int height);
  }

  /**
   * A resource id of -1, as returned by getFlagImgIdRes for an empty value, leaves the TextView
   * unchanged.
   */
  public static void setDrawableTop(TextView textView, int idRes,
      int width, int height, int paddingDrawable){
    if (idRes == -1){
      return;
    }
    Drawable drawable = ResourcesUtil.getDrawable(idRes);
    setDrawableTop(textView, drawable, width, height, paddingDrawable);
  }

  public static void setDrawableStart(TextView textView, int idRes,
      int width, int height, int paddingDrawable){
    if (idRes == -1){
      return;
    }
    Drawable drawable = ResourcesUtil.getDrawable(idRes);
    setDrawableStart(textView, drawable, width, height, paddingDrawable);
  }

  public static void setDrawableTop(TextView textView, Drawable drawable,
      int width, int height, int paddingDrawable){
    if (drawable == null){
      return;
    }
    // setCompoundDrawables uses the drawable's bounds, so they must be set first. Width, height
    // and padding are in dp and converted here.
    drawable.setBounds(0, 0, ResourcesUtil.dp2px(width), ResourcesUtil.dp2px(height));
    textView.setCompoundDrawablePadding(ResourcesUtil.dp2px(paddingDrawable));
    // Only the top slot is set; any existing left, right or bottom drawable is cleared.
    textView.setCompoundDrawables(null, drawable, null, null);
  }

  public static void setDrawableStart(TextView textView, Drawable drawable,
      int width, int height, int paddingDrawable){
    if (drawable == null){
      return;
    }
    drawable.setBounds(0, 0, ResourcesUtil.dp2px(width), ResourcesUtil.dp2px(height));
    textView.setCompoundDrawablePadding(ResourcesUtil.dp2px(paddingDrawable));
    // The drawable goes into the left slot, not the layout-direction start slot, and clears the
    // other three slots.
    textView.setCompoundDrawables(drawable, null, null, null);
  }

  public static void showView(View view, boolean isShow){
    if (view == null){
      return;
    }

    // Returning when the view is already in the target state keeps the fade from replaying. An
    // INVISIBLE view asked to hide still fades out and becomes GONE.
    if (isShow && view.getVisibility() == View.VISIBLE){
      return;
    }
    if (!isShow && view.getVisibility() == View.GONE){
      return;
    }
    view.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
        isShow ? android.R.anim.fade_in : android.R.anim.fade_out));
    view.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  public static void setupGuideDecorView(final Activity activity, int chineseRes,
      int englishRes, String tag) {
    //取出根布局
    final ViewGroup content = activity.findViewById(android.R.id.content);
    // The overlay is stacked on top of everything only when the content root is a FrameLayout;
    // otherwise nothing is shown.
    if (!(content instanceof FrameLayout)){
      return;
    }
    boolean isChinese = LanguageUtils.isChinese();
    //解析获得要新加的View
    View view = View.inflate(activity, isChinese?chineseRes:englishRes, null);
    content.addView(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping anywhere on the overlay removes it from the content root.
        v.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        content.removeView(v);
      }
    });
  }
}
