/*
 * Collects a contact form, checks it field by field and posts it with Api.addUserFeedBack.
 * onCreate binds the views and pre-fills the area label from the application's located country,
 * province and city. It also wires the area and product pickers, whose callbacks onSaveLocation
 * and onSaveProduct overwrite the province, city and interestingProduct fields that submitData
 * later sends. While a request is in flight the submit button has no click listener; onFinish
 * restores it. A successful result shows a dialog whose OK button closes the screen.
 */
package com.obvobex.epiroc;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvobex.epiroc.component.http.BaseDTO;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.LanguageUtils;
import com.obvobex.epiroc.utils.PinYinUtil;
import com.obvobex.epiroc.utils.RegexUtils;
import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ToastUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.obvobex.epiroc.widget.CommomDialog;
import com.obvobex.epiroc.widget.LocationSelectorDialogBuilder;
import com.obvobex.epiroc.widget.ProductSelectorDialogBuilder;
import com.lzy.okgo.model.HttpParams;

import java.util.Locale;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, LocationSelectorDialogBuilder.OnSaveLocationLister, ProductSelectorDialogBuilder.OnSaveProductLister {

    private EditText name, phone, email, company, project, job, content;
    private TextView area, product;
    private Button submit;
    private LinearLayout ll_name, ll_phone, ll_email, ll_company, ll_pj, ll_occ;

    private LocationSelectorDialogBuilder locationBuilder;
    private ProductSelectorDialogBuilder productBuilder;

    private String[] emptySlots = {"", "", "", "", "", "", "", "", ""};
    /**
     * Stays empty until a product is picked, so a form sent without a pick carries an empty
     * interestingProduct.
     */
    private   String interestingProduct="";
    private CommomDialog commomDialog;

    /**
     * This default and the one for city are sent unchanged when the location is neither in China
     * nor chosen in the area dialog.
     */
    private String province="其他地区";
    private String city="其他地区";
    /**
     * Every branch of the country check in onCreate assigns this, so it is never null by the time
     * submitData runs.
     */
    private String country ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.setupTitle(this, R.string.title_contact_us, false);
        // Built once up front so doSuccess only has to show it; the OK listener set below
        // dismisses it and finishes the activity.
        commomDialog = new CommomDialog(this, R.style.dialog);
        name = findViewById(R.id.edt_name);
        phone = findViewById(R.id.edt_phone);
        email = findViewById(R.id.edt_email);
        company = findViewById(R.id.edt_company);
        project = findViewById(R.id.edt_project);
        job = findViewById(R.id.edt_job);
        content = findViewById(R.id.edt_content);


        name.requestFocus();
        area = findViewById(R.id.tv_area);
        product = findViewById(R.id.tv_product);
        submit = findViewById(R.id.btn_submit);
        ll_name = findViewById(R.id.ll_name);
        ll_phone = findViewById(R.id.ll_phone);
        ll_email = findViewById(R.id.ll_email);
        ll_company = findViewById(R.id.ll_company);
        ll_pj = findViewById(R.id.ll_pj);
        ll_occ = findViewById(R.id.ll_occ);

        ViewUtils.addAnimationScale(submit);
        // Has to run after the ll_* containers are bound, since it measures them.
        setPadding();

        submit.setOnClickListener(this);


        // Exact, case-sensitive match against three spellings of the country. Here country
        // becomes "1"; both other branches set "2". It is sent as the country parameter.
        if (!TextUtils.isEmpty(App.getMyApplication().country)

                && (App.getMyApplication().country.equals("中国")

                || App.getMyApplication().country.equals("china")
                || App.getMyApplication().country.equals("China"))) {
            // The suffixes are stripped before use, e.g. a province ending in 省 loses that
            // character, and a city ending in 市 loses it too.
            province=App.getMyApplication().province.replace("省", "");
            city=App.getMyApplication().city.replace("市", "");
            // For a non-Chinese UI only the label is converted to pinyin.
            if (!LanguageUtils.isChinese()) {
                province = PinYinUtil.getPingYin(province);
                city =PinYinUtil.getPingYin(city);
            }
            country="1";
            area.setText(province + " " + city);
            // Re-reading from App after the label is set means the label may show pinyin while the
            // province and city sent to the server stay the stripped Chinese names.
            province=App.getMyApplication().province.replace("省", "");
            city=App.getMyApplication().city.replace("市", "");
        }else if(!TextUtils.isEmpty(App.getMyApplication().country)){
            // Outside China the label shows the R.string.qt text, and province and city keep their
            // defaults.
            area.setText(getResources().getString(R.string.qt));
            country="2";
        }else {
            // With no located country the area label keeps whatever the layout gives it, and
            // submitData's area check then applies to that text.
            country="2";
        }
        area.setOnClickListener(this);
        product.setOnClickListener(this);
        commomDialog.setOnOkListener(new CommomDialog.OnOkListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                finish();
            }
        });
        findViewById(R.id.ll_call_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.dial("00012345678");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitData();
                break;
            case R.id.tv_area:
                // Each picker is built on first tap and reused afterwards, so its save listener is
                // registered only once.
                if (locationBuilder == null) {
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(this);
                    locationBuilder.setOnSaveLocationLister(this);
                }
                locationBuilder.show();
                break;
            case R.id.tv_product:
                if (productBuilder == null) {
                    productBuilder = ProductSelectorDialogBuilder.getInstance(this);
                    productBuilder.setOnSaveProductLister(this);
                }
                productBuilder.show();
                break;
        }

    }

    @Override
    public void onSaveLocation(String location, String province, String city) {
        // The picker's province and city replace the located or default values. country is not
        // touched here, so it keeps what onCreate chose.
        area.setText(location);
        this.province = province;
        this.city = city;
    }

    @Override
    public void onSaveProduct(String selection) {
        // The selection is expected as "label:index". For example, "X:3" shows "X" and reads
        // resource id 3 of R.array.product. That id is resolved with Locale.CHINA, so the value
        // sent does not follow the UI language. A selection without ':' or with a non-numeric
        // index throws here.
        product.setText(selection.split(":")[0]);

        TypedArray products = getResources().obtainTypedArray(R.array.product);
        interestingProduct = ResourcesUtil.getStringId(products.getResourceId(  Integer.parseInt(selection.split(":")[1]), 0),
                Locale.CHINA);
        // The TypedArray is released once its single resource id has been read.
        products.recycle();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Phone is checked for
     * emptiness first and for format only after company and area, so an empty phone and a
     * malformed phone give different messages.
     */
    private void submitData() {
        //验证
        if (StringUtils.isEmpty(name.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputname));
            return;
        }
        if (StringUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputphone));
            return;
        }
        if (!RegexUtils.isEmail2(email.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputemailhint));
            return;
        }
        if (StringUtils.isEmpty(company.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputcompany));
            return;
        }
        if (StringUtils.isEmpty(area.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputarea));
            return;
        }
        // A number passes if it fits either the mobile pattern or the landline pattern.
        if (!RegexUtils.checkMobile(phone.getText().toString().trim()) && !RegexUtils.checkPhone(phone.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputphonenum));
            return;
        }
        if (StringUtils.isEmpty(content.getText().toString().trim())) {
            ToastUtils.showShort(getResources().getString(R.string.inputcontent));
            return;
        }

        // Detaching the listener stops repeated taps from sending duplicate requests until
        // onFinish attaches it again.
        submit.setOnClickListener(null);

        HttpParams params = new HttpParams();
        params.put("customerName", name.getText().toString().trim());
        params.put("callNumber", phone.getText().toString().trim());
        params.put("emailAddress", email.getText().toString().trim());
        params.put("companyName", company.getText().toString().trim());
        params.put("country", country);
        // Holds the located, picked or default value, whichever was set last.
        params.put("province", province);
        params.put("city", city);
        params.put("interestingProduct", interestingProduct);
        params.put("onDoingProject", project.getText().toString().trim());
        params.put("postion", job.getText().toString().trim());
        params.put("feedbackContent", content.getText().toString().trim());

        Api.addUserFeedBack(params, new JsonCallback<BaseDTO>() {
            @Override
            protected void doSuccess(BaseDTO result) {
                // Without a success flag nothing is shown and the form keeps its input. A form
                // already left shows no dialog: its window is gone.
                if (result.isSuccess() && !isFinishing() && !isDestroyed()) {
                    commomDialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs when the request ends, whether or not it succeeded, so a rejected or failed
                // submit can be retried.
                submit.setOnClickListener(FeedbackActivity.this);
            }
        });
    }


    /**
     * Each EditText gets a left padding equal to its matching ll_* container's width plus 30
     * pixels. The width arrives through an asynchronous ViewUtils.getViewWidth callback, so a
     * 120-pixel-wide container gives a padding of 150.
     */
    private void setPadding() {
        ViewUtils.getViewWidth(ll_name, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                name.setPadding(w + 30, 0, 0, 0);
            }
        });
        ViewUtils.getViewWidth(ll_phone, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                phone.setPadding(w + 30, 0, 0, 0);
            }
        });
        ViewUtils.getViewWidth(ll_email, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                email.setPadding(w + 30, 0, 0, 0);
            }
        });
        ViewUtils.getViewWidth(ll_company, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                company.setPadding(w + 30, 0, 0, 0);
            }
        });
        ViewUtils.getViewWidth(ll_pj, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                project.setPadding(w + 30, 0, 0, 0);
            }
        });
        ViewUtils.getViewWidth(ll_occ, new ViewUtils.OnViewListener() {
            @Override
            public void onView(int w, int h) {
                job.setPadding(w + 30, 0, 0, 0);
            }
        });
    }
}
