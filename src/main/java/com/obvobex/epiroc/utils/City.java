/*
 * Plain holder for one city entry: id, zh and en strings. Province keeps a list of these.
 */
package com.obvobex.epiroc.utils;

/**
 * assets/area 中省级行政区下的城市（直辖市、特别行政区为其区）。
 */
public class City {

    private String id;
    private String zh;
    private String en;

    public String getId() {
        return id;
    }

    public String getZh() {
        return zh;
    }

    public String getEn() {
        return en;
    }
}
