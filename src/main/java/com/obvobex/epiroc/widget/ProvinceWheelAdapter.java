/*
 * Feeds province names from the bundled "area" JSON to a wheel. The constructor parses it once
 * with Gson into a Province list, and each getter reads from that list by index.
 */
package com.obvobex.epiroc.widget;

import android.content.Context;

import com.obvobex.epiroc.utils.Province;
import com.obvobex.epiroc.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

/**
 * 省份WheelAdapter
 */
public class ProvinceWheelAdapter implements WheelAdapter {
    private List<Province> provinces;

    public ProvinceWheelAdapter(Context context) {
        String json = Utils.getJson("area", context);
        provinces = new Gson().fromJson(json, new TypeToken<List<Province>>() {
        }.getType());
    }

    @Override
    public int getItemsCount() {
        // If parsing gave no list, the wheel sees zero items.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public String getItem(int index) {
        // The label follows the device language, Chinese for "zh" and English otherwise; an index
        // past the end yields null.
        String language = Locale.getDefault().getLanguage();
        boolean chinese = language.equals("zh");
        String name = null;
        if (!chinese) {
            if (index <= provinces.size() - 1) {
                name = provinces.get(index).getEn();
            }
        } else {
            if (index <= provinces.size() - 1) {
                name = provinces.get(index).getZh();
            }
        }
        return name;
    }

    @Override
    public String getCurrentId(int index) {
        // Pairs the id with the Chinese name as "id:name", whatever the device language.
        return provinces.get(index).getId() + ":" + provinces.get(index).getZh();
    }

    @Override
    public int getMaximumLength() {
        return 7;
    }

    public Province getProvince(int index) {
        return provinces.get(index);
    }

}
