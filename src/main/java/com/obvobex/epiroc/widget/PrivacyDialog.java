/*
 * Shows the privacy text from dialog_privacy_layout in a dialog that closes through its agree or
 * disagree button. onCreate inflates the layout, blocks cancelling and wires both buttons to
 * onClick, which reports the choice to the listener set by setOnAgreeListener and then dismisses.
 */
package com.obvobex.epiroc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obvobex.epiroc.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private OnAgreeListener listener;

    public PrivacyDialog(Context context) {
        super(context);
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_layout);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are both blocked, so a user can leave only through one
        // of the two buttons.
        setCancelable(false);
        initView();
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_message);
        // Lets a long message scroll inside the TextView itself.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Agree sends true and disagree sends false; with no listener set the dialog still closes.
        switch (v.getId()) {
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree(true);
                }
                dismiss();
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    listener.onAgree(false);
                }
                dismiss();
                break;
        }
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.listener = onAgreeListener;
    }


    public interface OnAgreeListener {
        void onAgree(boolean agree);
    }
}
