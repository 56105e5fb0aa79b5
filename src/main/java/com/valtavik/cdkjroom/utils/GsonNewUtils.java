/*
 * Converts between JSON text and objects with one shared Gson, and normalizes server replies
 * before typed parsing. The Type overload of toObj reads the reply with org.json first. On a
 * non-zero code, or a zero code whose data is missing or empty, dealJsonStr rebuilds the reply as
 * a ResponseBean with that code and message and null data. Gson then maps the resulting text onto
 * the caller's type.
 */
package com.valtavik.cdkjroom.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valtavik.cdkjroom.bean.ResponseBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GsonNewUtils {

	/**
	 * serializeNulls keeps null fields in the output, disableHtmlEscaping leaves characters such
	 * as < and & literal, and String values pass through StringConverter in both directions.
	 */
	private static final Gson gson = new GsonBuilder()
			.serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.disableHtmlEscaping()
			.registerTypeAdapter(String.class, new StringConverter()).create();

	public static String toJsonStr(Object obj) {
		String jsonStr = "";
		try {
			if (obj != null) {
				jsonStr = gson.toJson(obj);
			}
		} catch (Exception e) {
		}
		return jsonStr;
	}

	public static <T> T toObj(String json, Class<T> clz) {
		Object result = null;
		// A null class or null/empty text returns null without parsing, and parse failures are
		// logged and also return null.
		if ((clz != null) && (!TextUtils.isEmpty(json))) {
			try {
				result = gson.fromJson(json, clz);
			} catch (Exception e) {
				Log.e("Gson Format Error", e.toString());
			}
		}
		return (T) result;
	}

	public static <T> T toObj(String jsonStr, Type type) {
		Object result = null;
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// 服务器返回的code
			int code = obj.optInt("code", -1);
			// A missing code reads as -1 and takes the failure branch. Example: "data":"" gives
			// dataStr "" and dataInt -100, because empty text is no int, so the body is rebuilt.
			// With "data":5, dataInt is 5 and the original text is kept.
			if (code == 0) {// 请求成功
				int dataInt = obj.optInt("data", -100);
				String dataStr = obj.optString("data");

				// data 缺失或为空字符串时按错误数据处理
				if (TextUtils.isEmpty(dataStr) && dataInt == -100) {
					jsonStr = dealJsonStr(obj, code);
				}
			} else {//请求失败
				jsonStr = dealJsonStr(obj, code);
			}
			result = gson.fromJson(jsonStr, type);
		} catch (JSONException e) {
			// Reached when the text is not a JSON object or dealJsonStr finds no message. The
			// fallback carries code -1 and null data.
			ResponseBean<T> response = new ResponseBean<>();
			response.setCode(-1);
			response.setMessage("数据异常");
			response.setData(null);
			result = gson.fromJson(response.toString(), type);
		}

		return (T) result;
	}

	/**
	 * 解析错误数据
	 */
	private static <T> String dealJsonStr(JSONObject obj, int code) throws JSONException {
		String message = obj.getString("message");

		ResponseBean<T> response = new ResponseBean<>();
		response.setCode(code);
		response.setMessage(message);
		response.setData(null);
		return gson.toJson(response);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(String jsonStr, Class<T> clz) {
		// ListParameterizedType stands for ArrayList<clz>, so elements are built as clz. A null
		// result, as for null input, becomes an empty list.
		List<T> result = gson.fromJson(jsonStr, new ListParameterizedType(clz));
		if (result == null) {
			result = new ArrayList<T>();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> toMap(String jsonStr, Class<T> clz) {
		Map<String, T> map = gson.fromJson(jsonStr,
				TypeToken.getParameterized(Map.class, String.class, clz).getType());
		if (map == null) {
			map = new HashMap<>();
		}
		return map;
	}

	private static class ListParameterizedType implements ParameterizedType {

		private Type elementType;

		private ListParameterizedType(Type elementType) {
			this.elementType = elementType;
		}

		public Type[] getActualTypeArguments() {
			return new Type[] { this.elementType };
		}

		public Type getRawType() {
			return ArrayList.class;
		}

		public Type getOwnerType() {
			return null;
		}
	}

	public static class StringConverter implements JsonSerializer<String>,
			JsonDeserializer<String> {

		public JsonElement serialize(String src, Type typeOfSrc,
				JsonSerializationContext context) {
			return (src == null) ? new JsonPrimitive("") : new JsonPrimitive(src
					.toString());

		}

		@Override
		public String deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// getAsJsonPrimitive accepts only primitives, so numbers and booleans come back as
			// their text while an object or array throws.
			return json.getAsJsonPrimitive().getAsString();

		}

	}

}
