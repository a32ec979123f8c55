/*
 * Shows a province wheel and a dependent city wheel inside NiftyDialogBuilder's title-bar frame.
 * Turning the province wheel refills the city wheel. Save hands the listener the shown text and
 * the part after ':' of each chosen item's id. One instance is cached statically; it is rebuilt on
 * an orientation change, when its Activity is finishing, or after dismiss. Construction inflates
 * the layout, wires the adapters and the listener, then applies the chained setters.
 */
package com.obvobex.epiroc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obvobex.epiroc.R;
import com.obvobex.epiroc.utils.City;
import com.obvobex.epiroc.utils.DateUtils;

import java.util.List;

/**
 * Province and city wheels (the asset "area"); save reports the shown "province city" text and
 * the Chinese names. Instances are cached in a static field and handed out by getInstance, as in
 * ProductSelectorDialogBuilder.
 */
public class LocationSelectorDialogBuilder extends NiftyDialogBuilder implements View.OnClickListener, OnWheelChangedListener {
    /**
     * The orientation seen by the last getInstance call. A change drops the cached dialog, whose
     * width was fixed for the old screen.
     */
    private static int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by getInstance and cleared by dismiss.
     */
    private static LocationSelectorDialogBuilder instance;
    /**
     * Must be an Activity, because getInstance casts it to check isFinishing.
     */
    private Context context;
    private View customLayout;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private ProvinceWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    private OnSaveLocationLister saveLocationLister;

    public LocationSelectorDialogBuilder(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialog();
    }

    public LocationSelectorDialogBuilder(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    /**
     * 单例
     */
    public static LocationSelectorDialogBuilder getInstance(Context context) {
        // Same rules as ProductSelectorDialogBuilder.getInstance: a rotation drops the cached
        // dialog, and a cached one whose Activity is finishing is replaced.
        int orientation = context.getResources().getConfiguration().orientation;
        if (mOrientation != orientation) {
            mOrientation = orientation;
            instance = null;
        }
        // The test is repeated inside the lock, so two callers that pass the outer test still
        // build only one dialog.
        if (instance == null || ((Activity) instance.context).isFinishing()) {
            synchronized (LocationSelectorDialogBuilder.class) {
                if (instance == null || ((Activity) instance.context).isFinishing()) {
                    // The new dialog keeps this context, tying it to the Activity that asked for
                    // it.
                    instance = new LocationSelectorDialogBuilder(context, R.style.dialog_untran);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog's window is created, on first show.
        getWindow().setBackgroundDrawableResource(R.drawable.edit_dialog_coner);
    }

    private void initDialog() {
        // Inflated without a parent; setCustomView then places it in the dialog's frame.
        customLayout = LayoutInflater.from(context).inflate(R.layout.dialog_location_selector_layout, null);
        provinceWheel = customLayout.findViewById(R.id.wv_location_province);
        cityWheel = customLayout.findViewById(R.id.wv_location_city);
        provinceAdapter = new ProvinceWheelAdapter(context);
        provinceWheel.setAdapter(provinceAdapter);
        // The city wheel starts on province 0's cities, matching the first province that
        // setAdapter selects.
        cityAdapter = new CityWheelAdapter(context, citiesOf(0));
        cityWheel.setAdapter(cityAdapter);
        provinceWheel.addChangingListener(this);
        setDialogProperties();
    }

    private List<City> citiesOf(int provinceIndex) {
        // An index past the end, such as 0 with no provinces, gives null instead of throwing.
        return provinceIndex < provinceAdapter.getItemsCount()
                ? provinceAdapter.getProvince(provinceIndex).getCities() : null;
    }

    private void setDialogProperties() {
        // The width is the screen width less 50 px, computed once here; this is why a rotation
        // forces a rebuild.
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
                .setNextLayoutClick(this)
                .setCustomView(customLayout, context);
    }

    /**
     * A new province refills the city wheel with its cities, first city selected.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue, int type) {
        if (wheel == provinceWheel) {
            cityAdapter.setCityList(citiesOf(newValue));
            // setAdapter reloads the displayed city names and selects index 0.
            cityWheel.setAdapter(cityAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_dialog_title_previous:
                dismiss();
                break;
            case R.id.fl_dialog_title_next:
                // With no listener set, or no provinces, save does nothing and the dialog stays open.
                if (saveLocationLister == null || provinceAdapter.getItemsCount() == 0) {
                    break;
                }
                // The tests' trace: province 1 and city 2 give the location "Tianjin Hexi", with
                // the names 天津 and 河西区.
                int p = provinceWheel.getCurrentItem();
                String location = provinceAdapter.getItem(p);
                String province = zhName(provinceAdapter.getCurrentId(p));
                String city = "";
                // With an empty city list, location keeps only the province text and city stays
                // "".
                if (cityAdapter.getItemsCount() > 0) {
                    int c = cityWheel.getCurrentItem();
                    location = location + " " + cityAdapter.getItem(c);
                    city = zhName(cityAdapter.getCurrentId(c));
                }
                saveLocationLister.onSaveLocation(location, province, city);
                dismiss();
                break;
            default:
                break;
        }
    }

    /** The Chinese name of an "id:zh" key. */
    private static String zhName(String currentId) {
        // For "7:天津" this gives "天津". Without a ':', indexOf is -1, so the whole string comes
        // back.
        return currentId.substring(currentId.indexOf(':') + 1);
    }

    @Override
    public void dismiss() {
        // Clears the cache, so the next getInstance builds a new dialog.
        super.dismiss();
        // Runs after super.dismiss on every close, so a reopened dialog starts at the first
        // province.
        instance = null;
    }

    public void setOnSaveLocationLister(OnSaveLocationLister saveLocationLister) {
        // Holds one listener; a later call replaces the earlier one.
        this.saveLocationLister = saveLocationLister;
    }

    /**
     * 选择地区，点击保存按钮后的回调：显示的文字与省、市的中文名
     */
    public interface OnSaveLocationLister {
        void onSaveLocation(String location, String province, String city);
    }
}
