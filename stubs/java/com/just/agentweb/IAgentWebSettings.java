// Stand-in for the AgentWeb library in this project: only the members the app calls, on android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Applies settings to the WebView an AgentWeb is built with.
 */
public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);
}
