/*
 * BaseDialog set up as a centered, content-sized loading dialog over a dimmed background, showing
 * dialog_loading.
 */
package com.obvobex.epiroc.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvobex.epiroc.R;

public class LoadingDialog extends BaseDialog {


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected boolean hasMask() {
        return true;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Returning false also makes show(FragmentManager) call setCancelable(false), so neither
     * outside touches nor the back key dismiss it.
     */
    @Override
    protected boolean isTouchOutside() {
        return false;
    }


    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
