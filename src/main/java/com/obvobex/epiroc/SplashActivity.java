package com.obvobex.epiroc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.SharedPreferencesUtils;
import com.obvobex.epiroc.utils.Utils;
import com.obvobex.epiroc.utils.ViewUtils;

/**
 * <pre>
 *     desc   : 启动页面
 * </pre>
 */
public class SplashActivity extends BaseActivity {

    private boolean mPrivacy;
    private Runnable mStartMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils is initialised before super.onCreate, ahead of anything the base class runs there.
        Utils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        ViewUtils.hideBottomMenu(this);
        setContentView(R.layout.activity_splash);

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(ResourcesUtil.getStringId(R.string.splash_version, "1.0.55"));

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.tv_reserved).getLayoutParams();
        final AppCompatCheckedTextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvPrivacyLink = findViewById(R.id.tv_privacy_link);
        tvPrivacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvPrivacyLink.getPaint().setAntiAlias(true);//抗锯齿

        LinearLayout bottomPrivacyLayout = findViewById(R.id.ll_bottom_privacy);
        // Constants.PROJECT_FIRST_PRIVACY stays false until the box is checked. While it is false,
        // the privacy bar shows and tv_reserved sits 18dp from the bottom instead of 36dp.
        mPrivacy = (boolean) SharedPreferencesUtils.getParam(ctx, Constants.PROJECT_FIRST_PRIVACY, false);
        if (!mPrivacy) {
            bottomPrivacyLayout.setVisibility(View.VISIBLE);
            //有隐私
            marginLayoutParams.bottomMargin = ResourcesUtil.dp2px(18);
        } else {
            bottomPrivacyLayout.setVisibility(View.GONE);
            marginLayoutParams.bottomMargin = ResourcesUtil.dp2px(36);
        }

        ViewUtils.setDrawableStart(tvPrivacy, R.drawable.selector_privacy_check, 17, 17, 6);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state is toggled by hand. Checking saves acceptance and leaves at
                // once; unchecking only clears the box.
                tvPrivacy.setChecked(!tvPrivacy.isChecked());

                if (tvPrivacy.isChecked()) {
                    SharedPreferencesUtils.setParam(ctx, Constants.PROJECT_FIRST_PRIVACY, true);

                    startMainAct();
                }
            }
        });
        tvPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startPrivacy(ctx);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-advance after 1 second happens only once privacy is accepted, and is scheduled on
        // every resume and cancelled on pause. Before acceptance, only the checkbox leaves this screen.
        if (!mPrivacy) {
            return;
        }
        Utils.runOnUiThreadDelayed(mStartMain = new Runnable() {
            @Override
            public void run() {
                startMainAct();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.cancelOnUiThread(mStartMain);
    }

    /**
     * Constants.PROJECT_FIRST defaults to true, so the first launch goes to WelcomeActivity.
     * NEW_TASK with CLEAR_TASK drops the splash from the back stack.
     */
    private void startMainAct() {
        //判断是否是第一次，
        boolean isFirst = (boolean) SharedPreferencesUtils.getParam(ctx, Constants.PROJECT_FIRST, true);
        //获取Intent
        Intent intent = new Intent(getApplicationContext(), isFirst ? WelcomeActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK//关闭所有activity
        );
        //跳转
        startActivity(intent);
    }
}
