/*
 * Web page screen built on BaseWebViewActivity. start opens any non-empty URL with the bottom area
 * enabled. startPrivacy opens the privacy policy in the current language. The needBottom flag is
 * taken from the intent before super.onCreate, so it is already set if the base class's setup
 * calls getLayoutId or needBottom.
 */
package com.obvobex.epiroc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvobex.epiroc.utils.LanguageUtils;
import com.obvobex.epiroc.utils.StringUtils;

/**
 * <pre>
 *     desc   : H5页面
 * </pre>
 */
public class WebViewActivity extends BaseWebViewActivity {

    /**
     * Intent extra key read in onCreate to set needBottom.
     */
    public static final String WEB_NEED_BOTTOM = "need_bottom";
    private boolean needBottom = false;

    public static void start(Context context, String url) {
        // An empty url starts nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_NEED_BOTTOM, true);
        context.startActivity(intent);
    }


    /**
     * The page language is picked at call time. WEB_TITLE carries a string resource id, not text.
     */
    public static void startPrivacy(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        String url = LanguageUtils.isChinese() ? Constants.Uri.APP_PRIVACY :
                Constants.Uri.APP_PRIVACY_EN;
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_LANGUAGE, false);
        intent.putExtra(WEB_PRIVACY, true);
        intent.putExtra(WEB_TITLE, R.string.dialog_privacy_policy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // A missing intent or missing extras leaves needBottom false, which selects
        // activity_webview.
        if (intent != null && intent.getExtras() != null) {
            needBottom = intent.getExtras().getBoolean(WEB_NEED_BOTTOM, false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Returns -1 when needBottom is set and activity_webview otherwise; the base class decides
        // what -1 leads to.
        return needBottom ? -1 : R.layout.activity_webview;
    }

    @Override
    protected boolean needBottom() {
        return needBottom;
    }

    @Override
    public void onBackPressed() {
        // Back first goes back inside the page. The activity closes only when mAgentWeb.back()
        // returns false.
        if (mAgentWeb != null && !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean startWebView(String url) {
        // Returns false for every url.
        return false;
    }
}
