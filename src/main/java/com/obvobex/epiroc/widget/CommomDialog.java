/*
 * Single-button message dialog. Callers set the content and an OnOkListener; on creation it
 * inflates dialog_common_layout, turns off cancel on outside touch, fills the message view and
 * wires button1 to the listener. The dialog does not dismiss itself, so the listener receives it
 * and decides.
 */
package com.obvobex.epiroc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvobex.epiroc.R;
import com.obvobex.epiroc.utils.StringUtils;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private OnOkListener listener;
    private String positiveName;
    private String content;
    private TextView submitTxt;

    public CommomDialog(Context context) {
        super(context);
    }

    public CommomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnOkListener {
        void onClick(Dialog dialog, boolean choose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        submitTxt = findViewById(R.id.button1);
        submitTxt.setOnClickListener(this);
        // Content is read only here, during onCreate, so setContent has to be called before the
        // first show to take effect. When StringUtils reports the content as empty, the layout's
        // own message text stays.
        if (!StringUtils.isEmpty(content)) {
            TextView contentTxt = findViewById(R.id.message);
            contentTxt.setText(content);
        }
        if(!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only button1 is wired, so choose is always true; nothing is called when no listener
            // is set.
            case R.id.button1:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
        }
    }


    /**
     * Returns this so it can be chained before show.
     */
    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public void setOnOkListener(OnOkListener listener) {
        this.listener = listener;
    }

}
