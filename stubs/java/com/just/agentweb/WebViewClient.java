// Stand-in for the AgentWeb library in this project: only the members the app calls, on android.webkit.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Base of the web view clients given to AgentWeb. It shows the indicator when a page starts and
 * hides it when the page finishes. With interceptUnkownUrl, links that are not http(s) (tel:,
 * mailto:, app schemes...) are taken from the WebView and handled as OpenOtherPageWays says;
 * without it the WebView gets them.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    private BaseIndicatorView indicator;
    private boolean interceptUnknownUrl;
    private DefaultWebClient.OpenOtherPageWays openOtherPageWays;

    /** Set by AgentWeb when it installs this client. */
    void bind(BaseIndicatorView indicator, boolean interceptUnknownUrl,
              DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
        this.indicator = indicator;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.openOtherPageWays = openOtherPageWays;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (indicator != null) {
            indicator.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (indicator != null) {
            indicator.hide();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleOtherPage(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleOtherPage(view, request.getUrl().toString());
    }

    /** True when the url is taken from the WebView. */
    private boolean handleOtherPage(WebView view, String url) {
        if (!interceptUnknownUrl || url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        final Context context = view.getContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DERECT) {
            openOtherApp(context, intent);
        } else if (openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(context)
                    .setMessage(url)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openOtherApp(context, intent);
                        }
                    })
                    .show();
        }
        // DISALLOW: blocked
        return true;
    }

    private static void openOtherApp(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app handles this link: it stays blocked
        }
    }
}
