/*
 * Wheel adapter over a list of City entries that shows the Chinese name when the default locale
 * language is zh and the English name otherwise.
 */
package com.obvobex.epiroc.widget;

import android.content.Context;

import com.obvobex.epiroc.utils.City;

import java.util.List;
import java.util.Locale;

public class CityWheelAdapter implements WheelAdapter {



    private Context context;
    private List<City> cities;

    public CityWheelAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }



    @Override
    public int getItemsCount() {
        return cities==null?0:cities.size();
    }

    @Override
    public String getItem(int index) {
        if(Locale.getDefault().getLanguage().equals("zh")){
            // An index past the end yields null instead of throwing.
            return index<=cities.size()-1?cities.get(index).getZh():null;
        }else {
            return index<=cities.size()-1?cities.get(index).getEn():null;
        }

    }
    public void setCityList(List<City> cities){
        this.cities = cities;
    }
    @Override
    public int getMaximumLength() {
        // Fixed at 7 whatever names the list holds.
        return 7;
    }

    @Override
    public String getCurrentId(int index) {
        // Joins the id and the Chinese name with a colon in every locale, so id 5 gives "5:"
        // followed by the Chinese name.
        return cities.get(index).getId()+":"+cities.get(index).getZh();
    }
}
