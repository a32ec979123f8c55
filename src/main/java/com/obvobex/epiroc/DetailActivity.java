/*
 * Collects a tunnel height and width plus four radio-group choices, stores them in the shared
 * ProjectParamManager singleton and asks the server for matching plans before opening
 * PlanActivity. onCreate takes the size from the launching Intent, restores earlier choices
 * through setData, then attaches the stepper, text, radio and guide listeners. Height and width
 * live both in the two EditTexts and in mHeight and mWidth; the steppers write the fields and then
 * the text, and the text watchers copy non-empty text back into the fields. Skip saves -1 for
 * every value, while next validates the selections and the size first.
 */
package com.obvobex.epiroc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.PlanListDTO;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.CollectionUtils;
import com.obvobex.epiroc.utils.MapperUtils;
import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ToastUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.obvobex.epiroc.widget.CommomDialog;
import com.obvobex.epiroc.widget.guide.GuideHelper;
import com.lzy.okgo.OkGo;

/**
 * Handles clicks for the four stepper layouts and both buttons; the button listeners are attached
 * in onResume and removed in onPause, so the buttons only act while the activity is in the
 * foreground.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener
{
    
    private LinearLayout llHeightUp;
    
    private LinearLayout llHeightDown;
    
    private LinearLayout llWidthUp;
    
    private LinearLayout llWidthDown;
    
    private EditText editHeight;
    
    private EditText editWidth;
    
    private RadioGroup rg_wydj;
    
    private RadioGroup rg_kwff;
    
    private RadioGroup rg_mgcd;
    
    private RadioGroup rg_kzms;
    
    private Button btn_jump;
    
    private Button btn_next;
    
    private RadioButton rb_kwff_1;
    
    private RadioButton rb_kwff_2;
    
    private RadioButton rb_mgcd_1;
    
    private RadioButton rb_mgcd_2;
    
    private LinearLayout ll_tips;
    
    /**
     * 高
     */
    private int mHeight = 5;
    
    
    /**
     * 宽
     */
    private int mWidth = 5;
    
    /**
     * 采挖类型
     */
    private int mType;
    
    private int mDepth;
    
    /**
     * Shown when the plan request returns no usable plans; its text is set again before each show.
     */
    private CommomDialog mCommomDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            if (intent == null)
            {
                return;
            }
            // Missing extras fall back to 7, replacing the field defaults of 5; setData may
            // overwrite both again with saved values.
            mWidth = intent.getIntExtra(Constants.Param.PROJECT_WIDTH, 7);
            mHeight = intent.getIntExtra(Constants.Param.PROJECT_HEIGHT, 7);
            // mType is compared with the saved type in setData to decide whether a saved size may
            // be restored.
            mType = ProjectParamManager.get().getType();
            mDepth = ProjectParamManager.get().getDepth();
            
            
            setContentView(R.layout.activity_detail);
            
            ViewUtils.setupTitle(this, R.string.detail);
            editHeight = findViewById(R.id.edt);
            editWidth = findViewById(R.id.edt1);
            
            llHeightUp = findViewById(R.id.ll_up);
            llHeightDown = findViewById(R.id.ll_down);
            llWidthUp = findViewById(R.id.ll_up1);
            llWidthDown = findViewById(R.id.ll_down1);
            
            NestedScrollView svDetailRoot = findViewById(R.id.sv_detail_root);
            
            rg_wydj = findViewById(R.id.rg_wydj);
            rg_kwff = findViewById(R.id.rg_kwff);
            rg_mgcd = findViewById(R.id.rg_mgcd);
            rg_kzms = findViewById(R.id.rg_kzms);
            rb_kwff_1 = findViewById(R.id.rb_kwff_1);
            rb_kwff_2 = findViewById(R.id.rb_kwff_2);
            rb_mgcd_1 = findViewById(R.id.rb_mgcd_1);
            rb_mgcd_2 = findViewById(R.id.rb_mgcd_2);
            
            ll_tips = findViewById(R.id.ll_tips);
            
            btn_jump = findViewById(R.id.btn_jump);
            btn_next = findViewById(R.id.btn_next);
            
            ViewUtils.addAnimationScale(btn_jump);
            ViewUtils.addAnimationScale(btn_next);
            
            llHeightUp.setOnClickListener(this);
            llHeightDown.setOnClickListener(this);
            llWidthUp.setOnClickListener(this);
            llWidthDown.setOnClickListener(this);
            btn_jump.setOnClickListener(this);
            btn_next.setOnClickListener(this);
            
            // Runs before the text watchers and the rg_wydj listener are attached, so restoring
            // text and checks here does not trigger them.
            setData();
            
            // Because the rg_wydj listener is not attached yet, the enabled state of the rg_kwff
            // buttons is set once by hand, from whether the last child of rg_wydj was restored as
            // checked.
            RadioButton childAt = (RadioButton)rg_wydj.getChildAt(rg_wydj.getChildCount() - 1);
            setRadioButtonEnable(childAt != null && childAt.isChecked());
            
            editHeight.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Empty text leaves mHeight at its last value; checkHW reads the EditText
                    // itself and rejects the empty case.
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        mHeight = Integer.parseInt(s.toString().trim());
                    }
                    
                }
            });
            
            editWidth.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Same rule as the height watcher, though this one reads editWidth directly
                    // and does not trim.
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        mWidth = Integer.parseInt(editWidth.getText()
                            .toString());
                    }
                }
            });
            
            rg_wydj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    // Only rb_wydj_3 enables the rg_kwff choices; any other selection disables
                    // them and clears their check.
                    switch (checkedId)
                    {
                        case R.id.rb_wydj_3:
                            setRadioButtonEnable(true);
                            break;
                        default:
                            setRadioButtonEnable(false);
                            break;
                    }
                }
            });
            
            // The OK button only dismisses the dialog; this content is a default, and doSuccess
            // replaces it before showing.
            mCommomDialog = new CommomDialog(ctx, R.style.dialog);
            mCommomDialog.setOnOkListener(new CommomDialog.OnOkListener()
            {
                @Override
                public void onClick(Dialog dialog, boolean choose)
                {
                    dialog.dismiss();
                }
            });
            mCommomDialog.setContent(ResourcesUtil.getStringId(R.string.tips_not_plan));
            
            // The two rg_kwff buttons are kept exclusive by these listeners as well as by the
            // group: checking one unchecks the other.
            rb_kwff_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        rb_kwff_2.setChecked(false);
                    }
                }
            });
            
            rb_kwff_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // ll_tips is visible only while rb_kwff_2 is checked.
                    if (isChecked)
                    {
                        rb_kwff_1.setChecked(false);
                        ll_tips.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ll_tips.setVisibility(View.INVISIBLE);
                    }
                }
            });
            
            //需要显示教程时，滚动到底部后再显示教程
            if (!GuideHelper.isShowDetail(this))
            {
                return;
            }
            // Shows the guide once the user reaches the bottom, then removes this listener so it
            // fires only once. The guide callback makes both fields focusable again and scrolls back
            // to the top.
            svDetailRoot.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
            {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY)
                {
                    // canScroll returning false means the content bottom is on screen, so the
                    // guide is shown at that point.
                    if (!canScroll(v))
                    {
                        GuideHelper.showDetail((Activity)ctx, btn_jump, btn_next, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                editHeight.setFocusable(true);
                                editWidth.setFocusable(true);
                                editHeight.setFocusableInTouchMode(true);
                                editWidth.setFocusableInTouchMode(true);
                                svDetailRoot.fullScroll(View.FOCUS_UP);
                            }
                        });
                        svDetailRoot.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)null);
                    }
                }
            });
            
            // Posted so that it runs after layout, when the child's measured height and the scroll
            // view's height are known.
            svDetailRoot.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // If the content already fits, no scrolling will happen, so the listener is
                    // removed and the guide is shown at once, with no callback to restore focus.
                    if (!canScroll(svDetailRoot))
                    {
                        svDetailRoot.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)null);
                        GuideHelper.showDetail((Activity)ctx, btn_jump, btn_next, null);
                        return;
                    }
                    // While the view scrolls down to meet the guide, both fields are made
                    // non-focusable; the guide callback in the listener above makes them focusable
                    // again.
                    editHeight.setFocusable(false);
                    editWidth.setFocusable(false);
                    
                    editHeight.setFocusableInTouchMode(false);
                    editWidth.setFocusableInTouchMode(false);
                    svDetailRoot.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    
    /**
     * True while content remains below the visible area. Example: child height 1500, view height
     * 1000, scrollY 400 gives 1500 > 1400, true; at scrollY 500 it gives 1500 > 1500, false. A
     * scroll view with no child counts as not scrollable.
     */
    private boolean canScroll(NestedScrollView scrollView)
    {
        View childAt = scrollView.getChildAt(0);
        if (childAt == null)
        {
            return false;
        }
        int height = childAt.getMeasuredHeight();
        int scrollViewHeight = scrollView.getHeight();
        return (height > scrollViewHeight + scrollView.getScrollY());
    }
    
    @Override
        public void onClick(View v)
        {
            // The steppers clamp height to 5..13 and width to 5..17, the same ranges checkHW
            // enforces. Example: mHeight 12 gives 12 + 1 >= 13, so it becomes 13, and it stays at
            // 13 on further presses. Setting the text then fires the watcher, which parses the
            // same value back.
            switch (v.getId()){
                case R.id.ll_up:
                    if (mHeight + 1>= 13){
                        mHeight = 13;
                    }else{
                        mHeight ++;
                    }
                    editHeight.setText(mHeight + "");
                    break;
                case R.id.ll_down:
                    if (mHeight - 1<= 5){
                        mHeight = 5;
                    }else {
                        mHeight --;
                    }
                    editHeight.setText(mHeight + "");
                    break;
                case R.id.ll_up1:
                    if (mWidth + 1>= 17){
                        mWidth = 17;
                    }else{
                        mWidth ++;
                    }
                    editWidth.setText(mWidth + "");
                    break;
                case R.id.ll_down1:
                    if (mWidth - 1<= 5){
                        mWidth = 5;
                    }else {
                        mWidth --;
                    }
                    editWidth.setText(mWidth + "");
                    break;
                case R.id.btn_jump:
                    startActivityPlan(true);
                    break;
                case R.id.btn_next:
                    startActivityPlan(false);
                    break;
                default:
                    break;
            }
        }
    
    
        /**
         * Validates the EditText contents rather than mHeight and mWidth, so text typed past the
         * stepper limits is caught here; the first failing check shows its toast and stops.
         */
        private boolean checkHW(){
            if (StringUtils.isEmpty(editHeight.getText().toString())){
                ToastUtils.showShort(getResources().getString(R.string.hlog));
                return false;
            }
            int height = Integer.parseInt(editHeight.getText().toString().trim());
            if (height < 5 || height > 13){
                ToastUtils.showShort(getResources().getString(R.string.hlog));
                return false;
            }
            if (StringUtils.isEmpty(editWidth.getText().toString())){
                ToastUtils.showShort(getResources().getString(R.string.wlog));
                return false;
            }
            int width = Integer.parseInt(editWidth.getText().toString().trim());
            if (width < 5 || width > 17){
                ToastUtils.showShort(getResources().getString(R.string.wlog));
                return false;
            }
            return true;
        }
        /**
         * Skip stores -1 for the four choices and for both sizes. Next checks the radio groups
         * before the size, so a missing choice is reported ahead of a bad size.
         */
        private void startActivityPlan(boolean isJump)
        {
            if (isJump)
            {
                //跳过
                saveParam(-1, -1, -1, -1, -1, -1);
                startActivityPlanIntent();
            }
            else
            {
                //没有跳过
                int index1 = getCheckedIndex(rg_wydj);
                int index2 = getCheckedIndex(rg_kwff);
                int index3 = getCheckedIndex(rg_mgcd);
                int index4 = getCheckedIndex(rg_kzms);
                if (!checkParam(index1, index2, index3, index4))
                {
                    return;
                }
                
                if (checkHW())
                {
                    // mHeight and mWidth match the checked text here, because checkHW has
                    // confirmed the text is non-empty and the watchers copy every non-empty edit
                    // into the fields.
                    saveParam(index1, index2, index3, index4, mHeight, mWidth);
                    startActivityPlanIntent();
                }
            }
        }
    
        /**
         * 总参数有矿岩等级；矿岩分校；开挖模式；开挖尺寸等
         *
         * @param rock_type 岩石类型
         * @param rock 矿岩分校
         * @param bolt 锚杆长度
         * @param mode 开挖方式
         * @param h 高
         * @param w 宽
         */
        private void saveParam(int rock_type, int rock, int bolt, int mode, int h, int w)
        {
            ProjectParamManager manager = ProjectParamManager.get();
            manager.setRockType(rock_type);
            manager.setRock(rock);
            manager.setBolt(bolt);
            manager.setMode(mode);
            // setSize takes width before height, which is the reverse of this method's parameter
            // order.
            manager.setSize(w, h);
        }
        
        private void startActivityPlanIntent()
        {
            // While a request is loading, further presses are ignored, so only one plan request
            // runs at a time.
            if (isLoading())
            {
                return;
            }
            showLoading();
            Api.findSolution(new JsonCallback<PlanListDTO>()
            {
                @Override
                protected void doSuccess(PlanListDTO t)
                {
                    // PlanActivity opens only when the response succeeds and holds a non-empty
                    // list. Otherwise the dialog is shown, if it is not already showing, with the
                    // text chosen by the flag.
                    if (t.isSuccess() && CollectionUtils.isNotEmpty(t.getList()))
                    {
                        ProjectParamManager.get()
                            .setPlans(MapperUtils.programMapperPlan(t.getList()), t.getExtendMenuList());
                        Intent intent = new Intent(ctx, PlanActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        if (mCommomDialog != null && !mCommomDialog.isShowing())
                        {
                            mCommomDialog.setContent(ResourcesUtil
                                .getStringId(t.isFlag() ? R.string.tips_un_use_width : R.string.tips_not_plan));
                            mCommomDialog.show();
                        }
                        
                    }
                }
                
                @Override
                public void onFinish()
                {
                    // onFinish hides the loading state whether the request succeeds or fails.
                    super.onFinish();
                    hideLoading();
                }
            });
        }
    
    
    @Override
    protected void onResume(){
        super.onResume();
        // Attaches the button listeners again after onPause removed them.
        btn_jump.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        setRadioButtonText();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // cancelAll cancels every pending OkGo request, not only the plan request started here;
        // the loading state is cleared with it.
        OkGo.getInstance().cancelAll();
        hideLoading();
        btn_jump.setOnClickListener(null);
        btn_next.setOnClickListener(null);
    }
    
    /**
     * The checks run in a fixed order, so the toast names the first missing choice. rg_kwff is
     * required only when rg_wydj has its third child (index 2) selected; otherwise index2 may stay
     * -1 and is saved as -1.
     */
    private boolean checkParam(int index1, int index2, int index3, int index4)
        {
            if (index1 == -1)
            {
                ToastUtils.showShort(R.string.check_tips, ResourcesUtil.getStringId(R.string.wydj));
                return false;
            }
            else if (index1 == 2 && index2 == -1)
            {
                ToastUtils.showShort(R.string.check_tips, ResourcesUtil.getStringId(R.string.kwff));
                return false;
            }
            else if (index3 == -1)
            {
                ToastUtils.showShort(R.string.check_tips, ResourcesUtil.getStringId(R.string.mgcd));
                return false;
            }
            else if (index4 == -1)
            {
                ToastUtils.showShort(R.string.check_tips, ResourcesUtil.getStringId(R.string.kzms));
                return false;
            }
            return true;
        }
    
    /**
     * Turns the checked button's id into its position among the group's children, or -1 when
     * nothing is checked; the position is what saveParam stores.
     */
    private int getCheckedIndex(RadioGroup radioGroup)
        {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == -1)
            {
                return -1;
            }
            View childAt = radioGroup.findViewById(checkedId);
            return radioGroup.indexOfChild(childAt);
        }
    
    /**
     * The enabled state, the button drawable and the text colour change together so that disabled
     * choices look unavailable.
     */
    private void setRadioButtonEnable(boolean enable)
        {
            rb_kwff_1.setEnabled(enable);
            rb_kwff_2.setEnabled(enable);
            if (enable)
            {
                rb_kwff_1.setButtonDrawable(R.drawable.radiobutton_style);
                rb_kwff_2.setButtonDrawable(R.drawable.radiobutton_style);
                rb_kwff_1.setTextColor(getResources().getColor(R.color.title));
                rb_kwff_2.setTextColor(getResources().getColor(R.color.title));
                
                // Enabling shows the tip again when rb_kwff_2 stayed checked.
                if (rb_kwff_2.isChecked())
                {
                    ll_tips.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Disabling clears any rg_kwff check, so next sees index -1 for that group and
                // checkParam does not ask for it unless rg_wydj has index 2 selected.
                rg_kwff.clearCheck();
                rb_kwff_1.setButtonDrawable(R.drawable.ic_checkbox_un);
                rb_kwff_2.setButtonDrawable(R.drawable.ic_checkbox_un);
                rb_kwff_1.setTextColor(getResources().getColor(R.color.unable));
                rb_kwff_2.setTextColor(getResources().getColor(R.color.unable));
                ll_tips.setVisibility(View.INVISIBLE);
            }
        }
    
    
    /**
     * The size starts from the Intent values, and the option labels use Constants.RCOK_BOLT_LENGTH
     * as their bound.
     */
    private void setData()
    {
        editHeight.setText(String.valueOf(mHeight));
        editWidth.setText(String.valueOf(mWidth));
        rb_mgcd_1.setText(ResourcesUtil.getStringId(R.string.m_lt,Constants.RCOK_BOLT_LENGTH));
        rb_mgcd_2.setText(ResourcesUtil.getStringId(R.string.m_gt,Constants.RCOK_BOLT_LENGTH));
        ProjectParamManager param = ProjectParamManager.get();
        int saveType = param.getSaveType();
        // A saved size is restored only when a type has been saved and it equals the current
        // mType; the four radio choices below are restored whatever the type.
        if (saveType != -1 && saveType == mType)
        {
            //相同采挖类型的状态下才进行回显
            int height = setupEditText(Constants.Param.PROJECT_HEIGHT, editHeight);
            if (height != -1)
            {
                // The fields are set explicitly because the text watchers are not attached yet
                // when setData runs.
                mHeight = height;
            }
            int width = setupEditText(Constants.Param.PROJECT_WIDTH, editWidth);
            if (width != -1)
            {
                mWidth = width;
            }
        }
        setupCheckedIndex(Constants.Param.PROJECT_ROCK_TYPE, rg_wydj);
        setupCheckedIndex(Constants.Param.PROJECT_ROCK, rg_kwff);
        setupCheckedIndex(Constants.Param.PROJECT_RCOK_BOLT_LENGTH, rg_mgcd);
        setupCheckedIndex(Constants.Param.PROJECT_MODE, rg_kzms);
    }
    
    /**
     * Returns the stored value, or -1 when nothing is stored, and leaves the text unchanged in the
     * -1 case.
     */
    private int setupEditText(String key, TextView editText)
    {
        int value = ProjectParamManager.get().getVal(key);
        if (value != -1)
        {
            editText.setText(String.valueOf(value));
        }
        return value;
    }
    
    /**
     * A stored -1, which skip saves, leaves the group with no check.
     */
    private void setupCheckedIndex(String key, RadioGroup group)
    {
        int value = ProjectParamManager.get().getVal(key);
        if (value != -1)
        {
            setCheckedIndex(group, value);
        }
    }
    
    /**
     * 设置选中状态
     */
    private void setCheckedIndex(RadioGroup group, int index)
    {
        // index must be a valid child position of group, because getChildAt returns null for an
        // index out of range. The group is cleared first and then checked.
        group.clearCheck();
        View childAt = group.getChildAt(index);
        group.check(childAt.getId());
    }
    
    private void setRadioButtonText()
    {
        // Reapplies the option labels on every resume, using the same Constants.RCOK_BOLT_LENGTH
        // bound for rg_mgcd as setData.
        rb_kwff_1.setText(R.string.qdm);
        rb_kwff_2.setText(R.string.tjf);
        rb_mgcd_1.setText(ResourcesUtil.getStringId(R.string.m_lt,Constants.RCOK_BOLT_LENGTH));
        rb_mgcd_2.setText(ResourcesUtil.getStringId(R.string.m_gt,Constants.RCOK_BOLT_LENGTH));
    }
        
    
    }
