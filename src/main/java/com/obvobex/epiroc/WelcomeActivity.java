/*
 * Shows the first-launch guide as a ViewPager2 of ViewPagerAdapter pages. The guide ends in either
 * of two ways: tapping the pass text on any page, or dragging on the last page without it settling
 * anywhere. Both call goToMainActivity.
 */
package com.obvobex.epiroc;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.obvobex.epiroc.utils.SharedPreferencesUtils;
import com.obvobex.epiroc.utils.ViewUtils;

/**
 * <pre>
 *     desc   : 引导页面
 * </pre>
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.hideBottomMenu(this);
        setContentView(R.layout.activity_welcome);
        ViewPager2 viewPager2 = findViewById(R.id.vp_content);
        // Tapping pass on any page leaves the guide at once.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(new ViewPagerAdapter.MyOnClickListener() {
            @Override
            public void click() {
                goToMainActivity();
            }
        });
        viewPager2.setAdapter(pagerAdapter);
        /***
         * 设置监听
         */
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // True when the last drag settled onto a page, and false while a drag has not settled.
            // Swiping onto the last page goes DRAGGING, SETTLING, IDLE, so the flag is true at
            // IDLE and nothing happens. A further drag there cannot move, so it goes DRAGGING then
            // IDLE with the flag false, and the guide closes.
            private boolean mIsScrolled;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Checked because the item count below is read from the adapter.
                if (viewPager2.getAdapter() == null) {
                    return;
                }
                switch (state) {
                    case ViewPager2.SCROLL_STATE_IDLE:
                        if (viewPager2.getCurrentItem() == viewPager2.getAdapter().getItemCount() - 1 && !mIsScrolled) {
                            //主页面
                            goToMainActivity();
                        }
                        // Set after every idle, so a later idle with no new drag cannot close the
                        // guide.
                        mIsScrolled = true;
                        break;
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                        //滑动状态
                        mIsScrolled = false;
                        break;
                    case ViewPager2.SCROLL_STATE_SETTLING:
                        //滑动状态
                        mIsScrolled = true;
                        break;
                }
            }
        });

    }

    /**
     * Clearing Constants.PROJECT_FIRST makes later launches go from the splash straight to
     * MainActivity. The task is cleared so back does not return here.
     */
    private void goToMainActivity() {
        //写入键值对
        SharedPreferencesUtils.setParam(ctx, Constants.PROJECT_FIRST, false);
        //获取Intent
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK//关闭所有activity
        );
        //跳转
        startActivity(intent);
    }
}
