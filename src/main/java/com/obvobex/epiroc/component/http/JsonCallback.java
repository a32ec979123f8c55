/*
 * Base OkGo callback that adds device, language, app and IP parameters to each request, turns the
 * response body into the subclass's type argument T, rejects bodies that report a server-side
 * error, and shows a toast on failure. OkGo calls it in order: onStart before sending, then
 * convertResponse on the network thread, then either onSuccess, which hands T to the subclass's
 * doSuccess, or onError, which maps the exception to a message through handleError.
 */
package com.obvobex.epiroc.component.http;

import com.obvobex.epiroc.Constants;
import com.obvobex.epiroc.R;
import com.obvobex.epiroc.data.AppException;
import com.obvobex.epiroc.utils.DeviceUtils;
import com.obvobex.epiroc.utils.LanguageUtils;
import com.obvobex.epiroc.utils.NetWorkUtils;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ToastUtils;
import com.obvobex.epiroc.utils.Utils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        request.params(Constants.Param.HTTP_DEVICE_UUID,DeviceUtils.getUniqueDeviceId());
        // The language code is 1 when the device language is Chinese and 2 for any other language.
        request.params(Constants.Param.HTTP_APP_LANGUAGE, String.valueOf(LanguageUtils.isChinese()?1:2));
        request.params(Constants.Param.HTTP_APP_TYPE,Constants.APP_TYPE);
        request.params(Constants.Param.HTTP_IP_ADDRESS,StringUtils.defaultEmptyString(NetWorkUtils.getIPAddress(Utils.getApp())));
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        T data = parseClass(response, getType());
        // parseClass has already consumed the body, so closing here releases the connection before
        // the result is checked.
        response.close();

        // Null means there was no type argument or no body; it is thrown as a JSONException so
        // handleError shows the data-failure message.
        if(data == null) {
            throw new JSONException("");
        }
        if(data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            // getInt throws JSONException when err is missing or not numeric, which also ends in
            // the data-failure toast; msg may be an object carrying info or a plain value.
            int err = jsonObject.getInt("err");
            if(err != 0) {
                Object msg = jsonObject.get("msg");
                String info = msg instanceof JSONObject ? ((JSONObject) msg).getString("info") : msg.toString();
                throw new AppException(info);
            }
        } else if(data instanceof BaseDTO) {
            BaseDTO obj = (BaseDTO) data;
            // A failed BaseDTO becomes an AppException, except for code 202000001, which is
            // returned as if it had succeeded.
            if(!obj.isSuccess() && obj.getCode() != 202000001) {
                throw new AppException(obj.getMsg());
            }
        }
        return data;
    }


    protected T parseClass(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        T t;
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; any other type is streamed
        // through Gson by Convert.
        if (type == String.class) {
            t = (T) body.string();
        } else if (type == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (type == JSONArray.class) {
            t = (T) new JSONArray(body.string());
        } else {
            t = Convert.fromJson(jsonReader,type);
        }
        return t;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        doSuccess(response.body());
    }

    protected abstract void doSuccess(T t);

    /**
     * Reads T from the runtime class's direct generic superclass, so an anonymous new
     * JsonCallback<UserDTO>(){...} gives UserDTO; the subclass must supply a concrete type
     * argument directly.
     */
    protected Type getType() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass != null) {
            return ((ParameterizedType) superClass).getActualTypeArguments()[0];
        }
        return superClass;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        if(response.getException() != null) {
            Throwable e = response.getException();
            handleError(e,response.code());
        }
    }

    /**
     * Exception types are checked first and HTTP codes only afterwards, so a listed exception wins
     * over the status. With no listed exception, code 503 gives fail_server, 404 gives
     * fail_not_found, 403 gives fail_request and 200 gives fail_unknown. AppException text comes
     * from the server and is shown as it is.
     */
    protected void handleError(Throwable e, int code) {
        if(e instanceof AppException) {
            ToastUtils.showShort(e.getMessage());
            return;
        }
        int msgId;
        if(e instanceof SocketTimeoutException) {
            msgId = R.string.fail_timeout;
        } else if(e instanceof SocketException) {
            msgId = R.string.fail_network;
        } else if(e instanceof UnknownHostException) {
            msgId = R.string.fail_host;
        } else if(e instanceof IllegalArgumentException) {
            msgId = R.string.fail_parameter;
        } else if((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {
            msgId = R.string.fail_data;
        } else if(e instanceof SSLException) {
            msgId = R.string.fail_ssl;
        } else if((e instanceof UnknownServiceException) || (code >= 500)) {
            msgId = R.string.fail_server;
        } else if(code == 404) {
            msgId = R.string.fail_not_found;
        } else if(code >= 400) {
            msgId = R.string.fail_request;
        }else {
            msgId = R.string.fail_unknown;
        }
        ToastUtils.showShort(msgId);
    }

}
