// Stand-in for the AgentWeb library in this project: only the members the app calls.
package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Loading indicator laid over the WebView: shown when a page starts, hidden when it finishes.
 */
public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public abstract void show();

    public abstract void hide();

    /** Layout params for adding this view to the WebView's parent. */
    public abstract FrameLayout.LayoutParams offerLayoutParams();
}
