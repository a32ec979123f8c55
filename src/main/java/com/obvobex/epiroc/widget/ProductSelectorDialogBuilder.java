/*
 * Builds a product-picker dialog on NiftyDialogBuilder, with one radio button per entry of the
 * product string array and cancel and save actions in the title bar. getInstance hands out one
 * shared dialog, rebuilt when the screen orientation changes or its Activity is finishing, and
 * dismiss clears that shared copy so the next call builds a fresh one. Construction inflates the
 * layout, fills the RadioGroup and sets the window properties; a save click passes the checked
 * button's text and index to the OnSaveProductLister.
 */
package com.obvobex.epiroc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obvobex.epiroc.R;
import com.obvobex.epiroc.utils.DateUtils;
import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class ProductSelectorDialogBuilder extends NiftyDialogBuilder implements View.OnClickListener {
    /**
     * Orientation seen by the last getInstance call; a different value drops the cached dialog so
     * it is rebuilt for the new configuration.
     */
    private static int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private RelativeLayout rlCustomLayout;
    private RadioGroup productGroup;
    private OnSaveProductLister saveProductLister;
    /**
     * Shared dialog handed out by getInstance; cleared by dismiss and by an orientation change.
     */
    private static ProductSelectorDialogBuilder instance;
    private Context context;

    public ProductSelectorDialogBuilder(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialog();
    }

    public ProductSelectorDialogBuilder(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    /**
     * 单例
     */
    public static ProductSelectorDialogBuilder getInstance(Context context) {
        // Switching from portrait to landscape, for example, nulls instance so the check below
        // builds a new dialog for the current layout.
        int orientation = context.getResources().getConfiguration().orientation;
        if (mOrientation != orientation) {
            mOrientation = orientation;
            instance = null;
        }
        // A cached dialog whose Activity is finishing is replaced; the Activity cast is only
        // reached when an instance is cached, and that dialog's context must be an Activity.
        if (instance == null || ((Activity) instance.context).isFinishing()) {
            synchronized (ProductSelectorDialogBuilder.class) {
                // Checked again inside the lock so two threads that both pass the outer test do
                // not each create a dialog.
                if (instance == null || ((Activity) instance.context).isFinishing()) {
                    instance = new ProductSelectorDialogBuilder(context, R.style.dialog_untran);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.edit_dialog_coner);
    }

    private void initDialog() {
        rlCustomLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.product_selector_dialog_layout, null);
        productGroup = rlCustomLayout.findViewById(R.id.aw_location_selector_wheel);
        addview(productGroup);
        setDialogProperties();
    }

    /**
     * Button ids run from 0 upward in array order, so three product names give ids 0, 1 and 2, and
     * that id is what onClick later appends to the saved text.
     */
    public void addview(RadioGroup radioGroup) {
        List<String> data = Arrays.asList(context.getResources().getStringArray(R.array.product));
        // 定义一个RadioButton
        int id = 0;
        RadioButton newRadioButton;
        for (int i = 0; i < data.size(); i++) {
            newRadioButton = new RadioButton(getContext());// 初始化RadioButton
            setRadioButtonAttribute(newRadioButton, data.get(i), id);// 设置RadioButton的属性
            radioGroup.addView(newRadioButton);// 将RadioButton添加到RadioGroup中

            // The cast holds because setRadioButtonAttribute already gave the button LinearLayout
            // params. The 12 margins are raw pixels, not dp.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) newRadioButton.getLayoutParams();
            layout.setMargins(0, 12, 0, 12);
            newRadioButton.setLayoutParams(layout);
            id++;
        }
    }

    // 设置RadioButton的属性
    private void setRadioButtonAttribute(RadioButton radioButton, String str, int id) {
        if (radioButton == null) {
            return;
        }
        radioButton.setTextColor(Color.BLACK);
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        radioButton.setId(id);// 设置RadioButton的ID
        radioButton.setText(str);// 设置RadioButton的显示文本
        radioButton.setButtonDrawable(R.drawable.radiobutton_style);
        radioButton.setPadding(10, 0, 0, 0);// 设置文本会图片一定的间隔
        radioButton.setMinWidth(150);
        // WRAP_CONTENT LinearLayout params are set here so addview can read them back afterwards
        // and add margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        radioButton.setLayoutParams(layoutParams);
    }

    private void setDialogProperties() {
        // Window width is 50 less than the value DateUtils.getScreenWidth returns and height wraps
        // the content; this dialog handles clicks on both title buttons.
        this.withDialogWindows(DateUtils.getScreenWidth(context) - 50, WindowManager.LayoutParams.WRAP_CONTENT)
                .withTitleColor("#ffffff")
                .setDialogClick(this)
                .withPreviousText(context.getResources().getString(R.string.cancel))
                .withPreviousTextColor("#ffffff")
                .withDuration(200)
                .setPreviousLayoutClick(this)
                .withNextText(context.getResources().getString(R.string.save))
                .withNextTextColor("#ffffff")
                .withMessageMiss(View.GONE)
                .withNextTextColor("#ffffff")
                .setNextLayoutClick(this)
                .setCustomView(rlCustomLayout, context);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_dialog_title_previous:
                dismiss();
                break;
            case R.id.fl_dialog_title_next:
                // With nothing checked getCheckedRadioButtonId returns -1, the lookup finds no
                // view, and the toast branch runs.
                RadioButton radioButton = findViewById(productGroup.getCheckedRadioButtonId());
                // Without a listener the save click neither reports nor dismisses.
                if (saveProductLister != null) {
                    if (radioButton != null) {
                        // If the second of three products is checked, the callback gets that
                        // product's text followed by ":1".
                        saveProductLister.onSaveProduct(radioButton.getText().toString() + ":" + radioButton.getId());
                        dismiss();
                    } else {
                        ToastUtils.showShort(R.string.check_tips_feedback, ResourcesUtil.getStringId(R.string.interest));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the shared copy means a dialog from the next getInstance call starts with no
        // button checked.
        instance = null;
    }

    public void setOnSaveProductLister(OnSaveProductLister saveProductLister) {
        this.saveProductLister = saveProductLister;
    }

    /**
     * 选择产品类别，点击保存按钮后的回调
     */
    public interface OnSaveProductLister {
        void onSaveProduct(String id);
    }
}
