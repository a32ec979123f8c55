/*
 * Static JSON helper that sends every fromJson and toJson overload to one shared Gson with default
 * settings, built lazily on first use, so callers never create or configure Gson themselves.
 */
package com.obvobex.epiroc.component.http;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;

public class Convert {
	private static Gson create() {
		return GsonHolder.gson;
	}

	/**
	 * Holder idiom: the JVM initializes this nested class, and so builds the Gson, only when
	 * create() first touches it, which makes creation thread-safe without locking.
	 */
	private static class GsonHolder {
		private static Gson gson = new Gson();
	}

	public static <T> T fromJson(String json, Class<T> classOfT)
			throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, classOfT);
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, String> fromJson(String json)
			throws JsonIOException, JsonSyntaxException {
		// The anonymous TypeToken subclass keeps the full HashMap<String,String> type at runtime,
		// so Gson fills a HashMap with String values.
		return create().fromJson(json, new TypeToken<HashMap<String,String>>() {}.getType());
	}

	public static <T> T fromJson(String json, Type type) {
		return create().fromJson(json, type);
	}

	public static <T> T fromJson(JsonReader reader, Type type)
			throws JsonIOException, JsonSyntaxException {
		return create().fromJson(reader, type);
	}

	public static <T> T fromJson(Reader json, Class<T> classOfT)
			throws JsonSyntaxException, JsonIOException {
		return create().fromJson(json, classOfT);
	}

	public static <T> T fromJson(Reader json, Type type)
			throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, type);
	}

	public static String toJson(Object src) {
		return create().toJson(src);
	}

	public static String toJson(Object object, Type type) {
		return create().toJson(object, type);
	}
}
