// Stand-in for the AgentWeb library in this project: only the members the app calls.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView AgentWeb creates when none is given.
 */
public class AgentWebView extends WebView {

    public AgentWebView(Context context) {
        super(context);
    }
}
