/*
 * Plain holder for one province entry: id, zh, en and its list of City entries.
 */
package com.obvobex.epiroc.utils;

import java.util.List;

/**
 * assets/area 中的省级行政区及其城市。
 */
public class Province {

    private String id;
    private String zh;
    private String en;
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getZh() {
        return zh;
    }

    public String getEn() {
        return en;
    }

    public List<City> getCities() {
        return cities;
    }
}
