// Stand-in for the AgentWeb library in this project: only the members the app calls.
package com.just.agentweb;

/**
 * Base of the chrome clients given to AgentWeb; the android.webkit defaults.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
