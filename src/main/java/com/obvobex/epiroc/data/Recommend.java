/*
 * Immutable display item. MapperUtils builds it from either a partner case or a machine, so every
 * field keeps whatever the server sent, null included.
 */
package com.obvobex.epiroc.data;

/**
 * 推荐项（合作案例或推荐设备）：标题、说明、图片、链接。
 */
public class Recommend {

    private final String title;
    private final String text;
    private final String img;
    private final String url;

    /**
     * The title comes from either title or machineName, and the text from description, depending
     * on the source bean.
     */
    public Recommend(String title, String text, String img, String url) {
        this.title = title;
        this.text = text;
        this.img = img;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
