/*
 * Hosts a web page in an activity through the AgentWeb library, optionally inside a scroll view
 * with a bottom bar of shortcut buttons. onCreate reads the URL and flags from the launching
 * Intent, builds the AgentWeb instance, loads the URL, and hands the same URL to the shared cache
 * interceptor. Title changes, page-load errors and calls from page script through AndroidInterface
 * all arrive as Messages on one main-looper Handler. That Handler updates the title bar, sends
 * server answers back into the page, or opens an image viewer. Subclasses change the layout, the
 * WebView and the URL handling by overriding getLayoutId, getWebView, setupWebView and needBottom.
 */
package com.obvobex.epiroc;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cc.shinichi.library.ImagePreview;

import com.obvobex.epiroc.component.http.WebCacheJsonCallback;
import com.obvobex.epiroc.component.web.WebViewCacheInterceptorInst;
import com.obvobex.epiroc.data.JsonData;
import com.obvobex.epiroc.server.AndroidInterface;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.BaseIndicatorView;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.util.List;

public class BaseWebViewActivity extends BaseActivity {

    private static final String WEB_OPEN_IMAGE_FUNC =
            "javascript:(function(){var images = document.getElementsByTagName(\"img\"); var imagesList = [];"
                    + "for(var i=0;i<images.length;i++){ "
                    + "     imagesList[i] = images[i].src; "
                    + "   images[i].index = i;"
                    + "    images[i].onclick=function(){"
                    + "        window.epiroc.openImage(this.index,imagesList);"
                    + "      }"
                    + "}"
                    + "})()";
    private static final String WEB_FUNC =
            "javascript:(function () { "
                    + "var script = document.createElement('script'); "
                    + "script.src='//cdn.jsdelivr.net/npm/eruda'; "
                    + "document.body.appendChild(script); "
                    + "script.onload = function () { eruda.init() } "
                    + "})();";

    /**
     * Intent extra keys read in onCreate. WEB_URL is the address, and WEB_TITLE is a string
     * resource id that fixes the title. WEB_LANGUAGE (default true) decides whether the URL goes
     * through setupWebView and the script bridge is added. WEB_PRIVACY (default false) passes the
     * final URL through ViewUtils.handleUrlEn.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    public static final String WEB_LANGUAGE = "web_language";
    public static final String WEB_PRIVACY = "web_privacy";
    /**
     * Assigned only at the end of onCreate by go(), so it is null while the builder is being set
     * up.
     */
    protected AgentWeb mAgentWeb;
    protected String mUrl;
    /**
     * Must be read before setupAgentWeb runs, because it picks the OpenOtherPageWays mode there.
     */
    private boolean mNeedLanguage;
    protected FrameLayout mRoot;
    /**
     * -1 means no fixed title. Any other value pins the title bar text, and MSG_SET_TITLE messages
     * from the page are then ignored.
     */
    private int mTitleId = -1;
    /**
     * Found only when needBottom() is true; setupWebBottom attaches its scroll and back-to-top
     * listeners to it.
     */
    private NestedScrollView mSvWebContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // No Intent means no URL to load, so setup stops right after the base class has run.
        if (intent == null) {
            return;
        }
        ViewUtils.hideBottomMenu(this);
        FrameLayout content = null;
        // With the bottom bar, the shell layout's scroll view is emptied and refilled. A subclass
        // layout (getLayoutId not -1) is inflated into it and stretched to fill the viewport;
        // otherwise the web view goes into the shell's own fl_content.
        if (needBottom()) {
            setContentView(R.layout.activity_webview_ui);
            mSvWebContent = findViewById(R.id.sv_web_content);
            mSvWebContent.removeAllViews();
            /* child 赋值*/
            int layoutId = getLayoutId();
            ViewGroup group = mSvWebContent;
            if (layoutId != -1) {
                group = (ViewGroup) View.inflate(this, layoutId, null);
                mSvWebContent.addView(group);
                mSvWebContent.setFillViewport(true);
            }
            // If the subclass root is itself a FrameLayout, the web view is placed straight into
            // it; otherwise fl_content is looked up, which the subclass layout or the shell must
            // provide.
            if (group instanceof FrameLayout) {
                content = (FrameLayout) group;
            } else {
                content = findViewById(R.id.fl_content);
            }
            setupWebBottom();
        } else {
            // Without the bottom bar, the subclass layout is the whole screen, so a subclass that
            // turns needBottom off must also return a real layout id from getLayoutId.
            setContentView(getLayoutId());
            content = findViewById(R.id.fl_content);
        }
        ViewUtils.setupTitle(this, -1, false, false);
        // mRoot holds the page layout plus, while loading, one extra overlay child; showLoading
        // and hideLoading use its child count to tell which state it is in.
        mRoot = getWindow().getDecorView().findViewById(R.id.fl_layout_content);
        // Without a container for the web view, nothing is built or loaded.
        if (content == null) {
            return;
        }
        showLoading();
        TextView tvTitle = findViewById(R.id.tv_title);
        // The handler is created before the builder because the indicator, both web clients and
        // the script bridge all post to it.
        Handler handler = createHandler(tvTitle);
        mUrl = intent.getStringExtra(WEB_URL);
        mTitleId = intent.getIntExtra(WEB_TITLE, -1);
        mNeedLanguage = intent.getBooleanExtra(WEB_LANGUAGE, true);
        boolean needPrivacy = intent.getBooleanExtra(WEB_PRIVACY, false);
        AgentWeb.PreAgentWeb webBuilder = setupAgentWeb(content, handler);
        // Only language-aware pages go through setupWebView (the base version returns
        // ViewUtils.handleUrl(url)); with WEB_LANGUAGE false the raw URL is loaded, as for the
        // store address opened from the bottom bar.
        String loadUrl = mNeedLanguage ? setupWebView(webBuilder, mUrl) : mUrl;
        if (needPrivacy) {
            loadUrl = ViewUtils.handleUrlEn(loadUrl);
        }
        // The bridge object is registered before go() loads the URL, so it already exists when the
        // page's scripts run.
        if (mNeedLanguage) {
            webBuilder.get().getJsInterfaceHolder().addJavaObject("epiroc", new AndroidInterface(handler));
        }
        mAgentWeb = webBuilder.go(loadUrl);
        // Passes the loaded URL and the WebView's current user-agent string to the shared cache
        // interceptor.
        WebViewCacheInterceptorInst.getInstance().loadUrl(loadUrl, mAgentWeb.getWebCreator().getWebView().getSettings().getUserAgentString());
        // The fixed title is set last; from then on the MSG_SET_TITLE case returns early.
        if (mTitleId != -1) {
            tvTitle.setText(mTitleId);
        }
    }

    /**
     * Wires the bottom bar. It relies on mSvWebContent, so it is called only from the needBottom()
     * branch of onCreate, after that view has been found.
     */
    private void setupWebBottom() {
        TextView tvBottomCall = findViewById(R.id.tv_bottom_call);
        TextView tvBottomFeedback = findViewById(R.id.tv_bottom_feedback);
        TextView tvBottomTm = findViewById(R.id.tv_bottom_tm);
        TextView tvBottomHome = findViewById(R.id.tv_bottom_home);
        TextView tvToBackTop = findViewById(R.id.tv_to_back_top);

        ViewUtils.setDrawableTop(tvBottomCall, R.mipmap.ic_web_to_call, 17, 17, 6);
        ViewUtils.setDrawableTop(tvBottomFeedback, R.mipmap.ic_web_to_feedback, 19, 14, 6);
        ViewUtils.setDrawableTop(tvBottomTm, R.mipmap.ic_web_to_tm, 17, 17, 6);
        ViewUtils.setDrawableTop(tvBottomHome, R.mipmap.ic_web_to_home, 17, 17, 6);
        ViewUtils.setDrawableTop(tvToBackTop, R.mipmap.ic_web_to_top, 14, 14, 2);

        tvBottomCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.dial("02500000000");
            }
        });

        tvBottomFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, FeedbackActivity.class));
            }
        });

        tvBottomTm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTaoBaoWebView();
            }
        });

        tvBottomHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, MainActivity.class));
            }
        });

        // The back-to-top button shows whenever the scroll view is away from the top (scrollY !=
        // 0) and hides again at 0.
        mSvWebContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ViewUtils.showView(tvToBackTop, scrollY != 0);
            }
        });

        tvToBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSvWebContent.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * -1 means no subclass layout; with the bottom bar, the web view then goes straight into the
     * shell's fl_content.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onResume() {
        // Each lifecycle callback forwards to the AgentWeb instance before calling super.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    /**
     * Builds AgentWeb inside content with a full-size indicator that draws nothing. Its hide() is
     * used only to remove the loading overlay. ready() prepares the instance without loading
     * anything; onCreate loads the URL later with go().
     */
    private AgentWeb.PreAgentWeb setupAgentWeb(FrameLayout content, final Handler handler) {
        AgentWeb.CommonBuilder commonBuilder = AgentWeb.with(this)
                .setAgentWebParent(content, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                ).setCustomIndicator(new BaseIndicatorView(ctx) {
                    @Override
                    public FrameLayout.LayoutParams offerLayoutParams() {
                        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }

                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                        // Removes the overlay 500 ms after the indicator hides, on the main
                        // looper; hideLoading returns early if the activity is finishing by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 500);

                    }
                })
                .interceptUnkownUrl()
                .setAgentWebWebSettings(getSetting())
                .setWebViewClient(getWebViewClient(handler))
                .setWebChromeClient(getWebChromeClient(handler))
                .setOpenOtherPageWays(mNeedLanguage ? DefaultWebClient.OpenOtherPageWays.DISALLOW : DefaultWebClient.OpenOtherPageWays.ASK);
        // A subclass may supply its own WebView; null keeps the one AgentWeb creates.
        WebView webView = getWebView();
        if (webView != null) {
            commonBuilder.setWebView(webView);
        }
        return commonBuilder.createAgentWeb().ready();
    }

    private Handler createHandler(TextView tvTitle) {
        // Bound to the main looper, so views are changed on the UI thread whatever thread posted
        // the message.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AndroidInterface.MSG_SET_TITLE:
                        // A title fixed by the Intent wins over any title reported by the page.
                        if (mTitleId != -1) {
                            return;
                        }
                        // An empty string, as sent by onReceivedError for the main URL, clears the
                        // title.
                        tvTitle.setText(StringUtils.defaultEmptyString(ViewUtils.handleWebTitle((String) msg.obj)));
                        break;
                    // Accepted and ignored.
                    case AndroidInterface.MSG_CALL_HEIGHT:
                        break;
                    case AndroidInterface.MSG_CALL_REQUIRE:
                        // The bridge packs the request into the message data under "url" and
                        // "param". Api.findQuery sends it with the page's processed URL, and the
                        // JSON answer is passed to the page's getInfo function through
                        // quickCallJs.
                        Bundle bundle = msg.getData();
                        String param = bundle.getString("param");
                        final String url = bundle.getString("url");

                        // Cached per page and app language, as the server answers in that language.
                        Api.findQuery(url, param, ViewUtils.handleUrl(mUrl), new WebCacheJsonCallback() {
                            @Override
                            protected void doSuccess(JsonData jsonData) {
                                if (mAgentWeb != null) {
                                    mAgentWeb.getJsAccessEntrace().quickCallJs("getInfo", jsonData.getData());
                                }
                            }
                        });
                    case AndroidInterface.MSG_OPEN_IMAGE:
                        bundle = msg.getData();
                        if (bundle == null) {
                            break;
                        }
                        // A missing or empty image list is ignored; index picks the image shown
                        // first in the preview.
                        List<String> data = bundle.getStringArrayList("imagesList");
                        int index = bundle.getInt("index");
                        if (data == null || data.isEmpty()) {
                            break;
                        }
                        ImagePreview.getInstance()
                                .setContext(BaseWebViewActivity.this)
                                .setIndex(index)
                                .setImageList(data)
                                .setShowDownButton(false)
                                .start();
                        break;
                }
            }
        };
    }

    /**
     * Called only for language-aware pages, before loading. Subclasses can configure the WebView
     * here and must return the URL to load.
     */
    protected String setupWebView(AgentWeb.PreAgentWeb webBuilder, String url) {
        return ViewUtils.handleUrl(url);
    }

    protected WebChromeClient getWebChromeClient(final Handler handler) {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Skips titles that are part of the URL, such as when a page without a title
                // reports its address instead, so the bar never shows the raw address.
                if (!StringUtils.isEmpty(title) && !view.getUrl().contains(title)) {
                    handler.obtainMessage(AndroidInterface.MSG_SET_TITLE, title).sendToTarget();
                }
            }
        };
    }

    protected WebViewClient getWebViewClient(final Handler handler) {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only an error for the main URL clears the title, compared with mUrl exactly as
                // it came from the Intent; errors for subresources are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final Uri uri = request.getUrl();
                    //判断是否是主页面出错
                    if (uri != null && StringUtils.equals(uri.toString(), mUrl)) {
                        handler.obtainMessage(AndroidInterface.MSG_SET_TITLE, "").sendToTarget();
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both overloads answer from getWebResourceResponse and fall back to the normal
                // network load when it returns null.
                WebResourceResponse resp = getWebResourceResponse(url);
                if (resp != null) {
                    return resp;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse resp = getWebResourceResponse(request.getUrl().toString());
                if (resp != null) {
                    return resp;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-empty navigation is opened in a new WebViewActivity and reported as
                // handled, so the current page never navigates away; only an empty URL falls
                // through to the default.
                return startWebView(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return startWebView(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
    }

    @Override
    protected void showLoading() {
        // A child count above 1 means the overlay is already there, so repeated calls add at most
        // one overlay.
        if (mRoot == null || mRoot.getChildCount() > 1) {
            return;
        }
        mRoot.addView(View.inflate(ctx, R.layout.dialog_loading, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().popBackStack();
        super.onBackPressed();
    }

    @Override
    protected void hideLoading() {
        // Removes the last child, the overlay, only when there is more than one child, so calling
        // it twice or before showLoading leaves the page layout in place.
        if (mRoot == null || isFinishing() || mRoot.getChildCount() <= 1) {
            return;
        }
        mRoot.removeViewAt(mRoot.getChildCount() - 1);
    }

    protected IAgentWebSettings getSetting() {
        return new AbsAgentWebSettings() {
            // Suffix appended to the default user agent in custom().
            public final String USER_AGENT_PART = "Epiroc/1.0";
            @Override
            protected void bindAgentWebSupport(AgentWeb aw) {

            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // The base defaults are applied first so the settings below override them.
                // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and goes to
                // the network only when none exists.
                super.toSetting(webView);
                custom(webView);
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.setDownloadListener(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                return this;
            }

            public void custom(WebView view) {
                WebSettings settings = view.getSettings();
                String userAgentString = settings.getUserAgentString();
                // Example: a default agent "A B" becomes "A B " + USER_AGENT_PART.
                userAgentString = userAgentString.concat(" ").concat(USER_AGENT_PART);
                userAgentString = userAgentString
                        .replaceAll("(.*)\\s+(UCBrowser/\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+(.*)", "$1 $3");
                settings.setUserAgentString(userAgentString);
            }
        };
    }

    /**
     * Matching uses a substring test, so any host or query around these font paths still matches.
     * A failure opening the raw resource is printed and the checks continue. Other URLs go to the
     * shared cache interceptor, whose null result lets the WebView load normally.
     */
    protected WebResourceResponse getWebResourceResponse(String url) {
        if (url != null && url.contains("/epiroc/client-pages/fonts/raleway.ttf")) {
            try {
                return new WebResourceResponse("application/octet-stream",
                        "UTF8", getResources().openRawResource(R.raw.raleway_web));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url != null && url.contains("/epiroc/client-pages/fonts/FZHTJW.TTF")) {
            try {
                return new WebResourceResponse("application/octet-stream",
                        "UTF8", getResources().openRawResource(R.raw.fzhtjw_web));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url != null && url.contains("/epiroc/client-pages/fonts/rawline-500.ttf")) {
            try {
                return new WebResourceResponse("application/octet-stream",
                        "UTF8", getResources().openRawResource(R.raw.rawline_500));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    /**
     * Returns true after launching the activity, telling the WebView the navigation is handled;
     * returns false for an empty URL.
     */
    protected boolean startWebView(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        startActivity(intent);
        return true;
    }

    /**
     * WEB_LANGUAGE false means the URL is loaded unprocessed, no script bridge is added, and
     * opening other apps is asked about.
     */
    protected void startTaoBaoWebView() {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra(WEB_URL, Constants.APP_TMALL);
        intent.putExtra(WEB_LANGUAGE, false);
        startActivity(intent);
    }

    /**
     * Like startWebView, but it also sets WebViewActivity.WEB_NEED_BOTTOM and returns nothing for
     * an empty URL.
     */
    protected void startInfoWebView(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WebViewActivity.WEB_NEED_BOTTOM, true);
        startActivity(intent);
    }

    protected WebView getWebView() {
        return null;
    }

    /**
     * True makes onCreate use the shell layout with the scroll view and bottom bar.
     */
    protected boolean needBottom() {
        return true;
    }
}
