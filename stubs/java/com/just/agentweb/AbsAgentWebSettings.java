// Stand-in for the AgentWeb library in this project: only the members the app calls, on android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings with plain defaults; subclasses add their own in toSetting and get the built AgentWeb
 * in bindAgentWebSupport.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    /** Called once the AgentWeb holding the WebView is built. */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
