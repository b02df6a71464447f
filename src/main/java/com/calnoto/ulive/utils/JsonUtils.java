/*
 * Maps JSON text to objects with one shared mapper that ignores unknown fields, and returns null
 * instead of throwing.
 */
package com.calnoto.ulive.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 转换，未知字段忽略
 */
public class JsonUtils {

	/**
	 * Unknown fields are ignored, so extra server fields do not break parsing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 转换失败返回null
	 */
	public static <T> T readValue(String json, Class<T> clazz) {
		// Any failure, including malformed input, gives null, so callers must check for it.
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			LogUtil.e("JsonUtils", "readValue error:" + e);
			return null;
		}
	}
}
