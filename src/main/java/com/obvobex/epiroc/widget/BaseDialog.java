/*
 * Fragment-hosted dialog base whose window is configured from overridable hooks. onCreate runs
 * init; onCreateView applies isTouchOutside, width, height, gravity and hasMask to the dialog
 * window and inflates getLayoutId; onViewCreated then runs initView, initData and initListener.
 * The defaults give a full-width, content-height, undimmed dialog at the top-start corner that
 * cancels on an outside touch.
 */
package com.obvobex.epiroc.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialog extends AppCompatDialogFragment {

    /**
     * Simple name of the runtime subclass, used as the fragment tag by show(FragmentManager), so
     * all instances of one subclass share it.
     */
    private final String TAG = getClass().getSimpleName();

    protected View.OnClickListener mListener;
    protected DialogInterface.OnDismissListener mDismissListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(isTouchOutside());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutId(), container, false);
        if (window != null) {

            // Zero padding and a transparent background let the inflated layout reach the window
            // edges and supply its own background.
            window.getDecorView().setPadding(0, 0, 0, 0);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setLayout(getLayoutWidth(), getLayoutHeight());

            // A subclass that returns true keeps the window's default dim.
            if (!hasMask()) {
                window.setDimAmount(0F);
            }

            window.setGravity(getGravity());


        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This order lets initData and initListener use views that initView looked up.
        initView(view);

        initData();

        initListener();

    }

    protected abstract int getLayoutId();

    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isTouchOutside() {
        return true;
    }


    public void init(Bundle savedInstanceState) {

    }


    protected abstract void initView(View view);


    protected void initData() {


    }


    public void initListener() {


    }

    /**
     * Removes this fragment in a transaction that tolerates state loss. Then, even if that throws,
     * it sets cancelability from isTouchOutside and shows under TAG. The return is an unchecked
     * cast, so a mismatched K throws ClassCastException at the caller.
     */
    public <K extends BaseDialog> K show(FragmentManager manager) {

        try {
            FragmentTransaction transaction = manager.beginTransaction().remove(this);
            manager.executePendingTransactions();
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.setCancelable(isTouchOutside());

            super.show(manager, TAG);
        }

        return (K) this;

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager does nothing, and any exception from showing is printed and dropped.
        if (manager != null)
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    protected boolean hasMask() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void destroy(){
        if (mListener != null)
            mListener = null;
    }

    public boolean isShowing() {
        // False until the dialog exists.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    /**
     * 设置Dialog的位置
     */
    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

}
