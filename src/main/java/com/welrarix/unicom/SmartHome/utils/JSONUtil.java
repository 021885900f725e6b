package com.welrarix.unicom.SmartHome.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Bean ↔ JSON by property name (fastjson).
 */
public class JSONUtil {

	/**
	 * Bean → JSON text. Null properties are written as null, so a reader can tell
	 * "alarmMessageInfo":null from a message that carries one.
	 */
	public static String toJson(Object object) {
		return JSON.toJSONString(object, SerializerFeature.WriteMapNullValue);
	}

	public static String object2Json(Object object) {
		return toJson(object);
	}

	public static JSONObject getJsonObject(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * JSON object → bean of the given class. Only the plain values are filled: nested objects stay
	 * null and are read by the caller itself (as UDPClientDemo does with alarmMessageInfo and
	 * sensorinfo).
	 */
	public static Object getObject(JSONObject jsonObject, Class<?> clazz) {
		com.alibaba.fastjson.JSONObject values = JSON.parseObject(jsonObject.toString());
		Iterator<Object> it = values.values().iterator();
		while (it.hasNext()) {
			if (it.next() instanceof com.alibaba.fastjson.JSONObject) {
				it.remove();
			}
		}
		return values.toJavaObject(clazz);
	}
}
