/*
 * Bridge object exposed to WebView JavaScript: each annotated method turns a page call into a
 * Message on the supplied Handler, so the work runs on the Handler's thread instead of the bridge
 * thread that calls in. The MSG_ constants are the what codes the Handler must switch on, and
 * payloads travel as obj or in a Bundle.
 */
package com.obvobex.epiroc.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.obvobex.epiroc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AndroidInterface {
    public static final int MSG_SET_TITLE = 1;
    public static final int MSG_CALL_HEIGHT = 2;
    public static final int MSG_CALL_REQUIRE = 3;
    public static final int MSG_OPEN_IMAGE = 4;

    private Handler mHandler;

    public AndroidInterface(Handler handler) {
        mHandler = handler;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setTitle(String title) {
        // Calls are dropped silently when no Handler was given or the argument is empty.
        if (mHandler == null) return;
        if (StringUtils.isEmpty(title)) return;
        // The title string travels as the message obj.
        mHandler.obtainMessage(MSG_SET_TITLE, title).sendToTarget();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void callHeight(String height) {
        if (mHandler == null) return;
        if (StringUtils.isEmpty(height)) return;
        mHandler.obtainMessage(MSG_CALL_HEIGHT, height).sendToTarget();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void requireInterface(String param, String listener) {
        if (mHandler == null) return;
        if (StringUtils.isEmpty(param) || StringUtils.isEmpty(listener)) return;
        Message message = mHandler.obtainMessage(MSG_CALL_REQUIRE);
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        // The listener value is stored under the key url, not listener, so the receiver must read
        // that key.
        bundle.putString("url", listener);
        message.setData(bundle);
        message.sendToTarget();
    }


    /**
     * 查看图片
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openImage(int index, String[] imageList) {
        Message message = mHandler.obtainMessage(MSG_OPEN_IMAGE);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        // The JavaScript array is copied into an ArrayList because Bundle stores string lists only
        // as ArrayList.
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(imageList));
        bundle.putStringArrayList("imagesList", arrayList);
        message.setData(bundle);
        message.sendToTarget();
    }
}
