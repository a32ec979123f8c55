// Stand-in for the AgentWeb library in this project: only the members the app calls.
package com.just.agentweb;

/**
 * Holder of OpenOtherPageWays; the handling itself is in WebViewClient.
 */
public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /** How a link that is not http(s) is handled. */
    public enum OpenOtherPageWays {
        /** Opened in the app that handles it. */
        DERECT,
        /** Opened in the app that handles it after the user agrees. */
        ASK,
        /** Blocked. */
        DISALLOW
    }
}
