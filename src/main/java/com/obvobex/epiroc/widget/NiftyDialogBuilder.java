package com.obvobex.epiroc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvobex.epiroc.R;

/**
 * Dialog with a title bar (previous and next buttons around a title), a message and a custom
 * view. The layout is set in the constructor, so subclasses can call the chained setters from
 * their own constructors.
 */
public class NiftyDialogBuilder extends Dialog {

    private View mMain;
    private FrameLayout mPreviousLayout;
    private FrameLayout mNextLayout;
    private TextView mTitle;
    private TextView mPrevious;
    private TextView mNext;
    private TextView mMessage;
    private FrameLayout mCustomView;
    /** Length of the show animation in ms. */
    private int mDuration = 200;

    public NiftyDialogBuilder(Context context) {
        super(context);
        init();
    }

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nifty_layout);
        mMain = findViewById(R.id.ll_dialog_main);
        mPreviousLayout = findViewById(R.id.fl_dialog_title_previous);
        mNextLayout = findViewById(R.id.fl_dialog_title_next);
        mTitle = findViewById(R.id.tv_dialog_title);
        mPrevious = findViewById(R.id.tv_dialog_title_previous);
        mNext = findViewById(R.id.tv_dialog_title_next);
        mMessage = findViewById(R.id.tv_dialog_message);
        mCustomView = findViewById(R.id.fl_dialog_custom);
    }

    public NiftyDialogBuilder withDialogWindows(int width, int height) {
        getWindow().setLayout(width, height);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String colorString) {
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /** Clicks on the dialog's body. */
    public NiftyDialogBuilder setDialogClick(View.OnClickListener click) {
        mMain.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder withPreviousText(CharSequence text) {
        mPrevious.setText(text);
        return this;
    }

    public NiftyDialogBuilder withPreviousTextColor(String colorString) {
        mPrevious.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /** Clicks on fl_dialog_title_previous. */
    public NiftyDialogBuilder setPreviousLayoutClick(View.OnClickListener click) {
        mPreviousLayout.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder withNextText(CharSequence text) {
        mNext.setText(text);
        return this;
    }

    public NiftyDialogBuilder withNextTextColor(String colorString) {
        mNext.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /** Visibility of the message, e.g. View.GONE. */
    public NiftyDialogBuilder withMessageMiss(int visibility) {
        mMessage.setVisibility(visibility);
        return this;
    }

    /** Clicks on fl_dialog_title_next. */
    public NiftyDialogBuilder setNextLayoutClick(View.OnClickListener click) {
        mNextLayout.setOnClickListener(click);
        return this;
    }

    /** Replaces the custom view. */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mCustomView.removeAllViews();
        mCustomView.addView(view);
        return this;
    }

    /** Shows the dialog, fading and scaling its content in over the duration. */
    @Override
    public void show() {
        super.show();
        mMain.setAlpha(0F);
        mMain.setScaleX(0.9F);
        mMain.setScaleY(0.9F);
        mMain.animate().alpha(1F).scaleX(1F).scaleY(1F).setDuration(mDuration).start();
    }
}
