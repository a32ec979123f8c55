/*
 * Plain holder for one menu entry read from a reply: title, image address, link and a flag string.
 */
package com.obvobex.epiroc.data;

/**
 * 方案总计行下的扩展菜单。
 */
public class ExtendMenu {

    private String title;
    private String imgUrl;
    private String linkUrl;
    private String flag;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getFlag() {
        return flag;
    }
}
