/*
 * Thin fastjson wrappers: toJson writes null fields as default values via FEATURES, and the parse
 * methods map JSON text to a class, a generic Type or a list of one class.
 */
package com.valtavik.cdkjroom.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtils {
	private JsonUtils() {

	}

	/**
	 * With these features a null Integer field is written as 0, a null String as "", a null List
	 * as [] and a null Boolean as false, instead of being dropped.
	 */
	private static  SerializerFeature[] FEATURES = new SerializerFeature[] {
			SerializerFeature.WriteMapNullValue, // 输出空值字段
			SerializerFeature.WriteNullNumberAsZero, // 数值字段如果为null,输出为0,而非null
			SerializerFeature.WriteNullStringAsEmpty, // 字符类型字段如果为null,输出为"",而非null
			SerializerFeature.WriteNullListAsEmpty, // List字段如果为null,输出为[],而非null
			SerializerFeature.WriteNullBooleanAsFalse, // Boolean字段如果为null,输出为false,而非null
	};

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj,FEATURES);
	}

	public static <T> T toObject(String json, Class<T> valueType) {
		return JSON.parseObject(json, valueType);
	}

	/**
	 * Use this overload for generic targets such as a fastjson TypeReference's type, which a plain
	 * Class cannot express.
	 */
	public static <T> T toObject(String json, Type javaType) {
		return JSON.parseObject(json, javaType);
	}
	

	/**
	 * 获得对象数组
	 * 
	 * @param in
	 *            String 原json字符串
	 * @param clsT
	 */
	public static <T> List<T> getObjectsFromJson(String in, Class<T> clsT) {
		return JSON.parseArray(in, clsT);
	}
}
