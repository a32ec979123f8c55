/*
 * JsonCallback fixed to JsonData that parses the body itself as a JSONObject, rejects it when err
 * is non-zero, and passes the re-serialized JSON text to doSuccess for both network and cached
 * responses.
 */
package com.obvobex.epiroc.component.http;

import com.obvobex.epiroc.data.AppException;
import com.obvobex.epiroc.data.JsonData;
import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebCacheJsonCallback extends JsonCallback<JsonData> {
    @Override
    public void onCacheSuccess(Response<JsonData> response) {
        doSuccess(response.body());
    }

    @Override
    public JsonData convertResponse(okhttp3.Response response) throws Exception {
        JsonData data = getJsonData(response);
        if(data == null) {
            throw new JSONException("");
        }
        return data;
    }


    private JsonData getJsonData(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // Invalid JSON or a missing err field throws JSONException here, and handleError reports
        // it as the data-failure message.
        JSONObject object = new JSONObject(body.string());
        int err = object.getInt("err");
        if(err != 0) {
            Object msg = object.get("msg");
            String info = msg instanceof JSONObject ? ((JSONObject) msg).getString("info") : msg.toString();
            throw new AppException(info);
        }
        JsonData jsonData = new JsonData();
        // toString re-serializes the parsed object, so the stored text may differ in spacing from
        // the raw body.
        jsonData.setData(object.toString());
        return jsonData;
    }

    @Override
    public void onSuccess(Response<JsonData> response) {
        // Exceptions thrown by the subclass's doSuccess are caught and reported with code 200, so
        // an unlisted exception type shows fail_unknown rather than a status-based message.
        try {
            JsonData data = response.body();
            if(data == null) {
                handleError(new JSONException(""), 200);
                return;
            }
            doSuccess(data);
        }catch (Exception e) {
            e.printStackTrace();
            handleError(e, 200);
        }
    }
}
