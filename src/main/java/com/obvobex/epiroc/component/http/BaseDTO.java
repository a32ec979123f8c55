/*
 * Common part of every server reply, read by Gson. Subclasses add their own fields beside success,
 * code and msg.
 */
package com.obvobex.epiroc.component.http;

import com.google.gson.annotations.JsonAdapter;

/**
 * 服务端应答的公共部分：success、code、msg（msg 可为文本或 {"info": "..."}，由 MsgAdapter 读取）。
 */
public class BaseDTO {

    private boolean success;
    private int code;
    @JsonAdapter(MsgAdapter.class)
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
