/*
 * Gson adapter for a message field that the server may send as a string, as null, or as an object
 * whose info member holds the text; reading always returns a String, and writing emits the string
 * or JSON null.
 */
package com.obvobex.epiroc.component.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MsgAdapter extends TypeAdapter<String> {
    /**
     * 写入数据，影响序列化操作
     */
    @Override
    public void write(JsonWriter jsonWriter, String messageText) throws IOException {
        if (messageText == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(messageText);
    }

    /**
     * 读取数据，影响反序列化操作
     */
    @Override
    public String read(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        if (token == JsonToken.NULL) {
            jsonReader.nextNull();
            // JSON null reads as an empty string, so fields that use this adapter never come back
            // null.
            return "";
        }
        if (token == JsonToken.STRING) {
            return jsonReader.nextString();
        }
        String msg = "";
        if (token == JsonToken.BEGIN_OBJECT) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                // For {"info":"Timeout","code":3} this returns Timeout; other members are skipped
                // so that endObject finds the reader at the closing brace.
                if ("info".equals(jsonReader.nextName())) {
                    msg = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        return msg;
    }
}
