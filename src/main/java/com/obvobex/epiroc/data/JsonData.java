/*
 * Holds one string that callers set and read back unchanged.
 */
package com.obvobex.epiroc.data;

/**
 * 原样保存的应答 JSON 文本。
 */
public class JsonData {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
