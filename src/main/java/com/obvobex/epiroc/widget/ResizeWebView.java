/*
 * Makes the web view grow to fit its page. Each draw compares the content height with the last one
 * seen, and a change posts a main-thread message that sets the layout height to content height
 * times scale.
 */
package com.obvobex.epiroc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.just.agentweb.AgentWebView;

public class ResizeWebView extends AgentWebView {
    private int lastContentHeight = 0;

    private Handler handler;
    private static final int MSG_CONTENT_CHANGE = 1;

    public ResizeWebView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONTENT_CHANGE:
                        // Uses the latest recorded height at handling time, not the one current
                        // when the message was posted.
                        setupWebHeight(lastContentHeight);
                        break;
                }
            }
        };
    }

    /**
     * Posts a height update whenever the web content height has changed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentHeight() != lastContentHeight) {
            handler.sendEmptyMessage(MSG_CONTENT_CHANGE);
            lastContentHeight = getContentHeight();
        }
    }

    protected void onWebHeightChange() {
    }

    private void setupWebHeight(int contentHeight) {
        // Content height 800 at scale 1.5 gives 1200; an unchanged height returns early, so no
        // layout pass or hook call repeats.
        int realHeight = (int) (contentHeight * getScale());
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp.height == realHeight)
            return;
        lp.height = realHeight;
        Log.e("ResizeWebView", "callHeight h:" + lp.height + "/view:" + getContentHeight());
        setLayoutParams(lp);
        onWebHeightChange();
    }
}
