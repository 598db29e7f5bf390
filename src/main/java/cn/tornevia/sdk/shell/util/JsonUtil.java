/*
 * Builds Params subclasses from JSON by reflection, the reverse of Params.toJsonObject. A no-arg
 * constructor creates the instance, then each @Key field whose key is present is set, from the
 * class up to but excluding Params. toFieldValue adapts each value to its field type, recursing
 * into nested objects and lists of Params.
 */
package cn.tornevia.sdk.shell.util;

import cn.tornevia.sdk.shell.param.Params;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON转为Params：按@Key填字段
 */
public class JsonUtil {

	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			// Any parse failure, including null or malformed text, yields null instead of an
			// exception.
			return null;
		}
	}

	public static <T extends Params> T parse(String text, Class<T> type) {
		JSONObject json = parse(text);
		return json == null ? null : parse(json, type);
	}

	public static <T extends Params> List<T> parse(JSONArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for a non-object element; for a type with a @Key field,
			// that makes the private parse throw IllegalArgumentException.
			list.add(parse(array.optJSONObject(i), type));
		}
		return list;
	}

	private static <T extends Params> T parse(JSONObject json, Class<T> type) {
		try {
			// Requires a no-arg constructor; setAccessible lets a private one work.
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T params = constructor.newInstance();
			for (Class<?> c = type; c != Params.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Params.Key key = field.getAnnotation(Params.Key.class);
					// Keys missing from the JSON leave the field at its constructor default.
					if (key != null && json.has(key.value())) {
						field.setAccessible(true);
						field.set(params, toFieldValue(json.get(key.value()), field));
					}
				}
			}
			return params;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + type.getSimpleName(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object toFieldValue(Object value, Field field) {
		Class<?> type = field.getType();
		if (value instanceof JSONObject && Params.class.isAssignableFrom(type)) {
			return parse((JSONObject) value, (Class<? extends Params>) type);
		}
		if (value instanceof JSONArray && List.class.isAssignableFrom(type)) {
			// The cast needs a declared generic List; a raw List field throws here, which surfaces
			// as IllegalArgumentException.
			Object item = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			if (item instanceof Class && Params.class.isAssignableFrom((Class<?>) item)) {
				return parse(array, (Class<? extends Params>) item);
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.opt(i));
			}
			return list;
		}
		// Numbers are narrowed to the field's width, e.g. 3.9 into an int field becomes 3.
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				return n.intValue();
			}
			if (type == long.class || type == Long.class) {
				return n.longValue();
			}
			if (type == double.class || type == Double.class) {
				return n.doubleValue();
			}
		}
		if (type == String.class && value != JSONObject.NULL) {
			return String.valueOf(value);
		}
		// JSON null becomes Java null, so a null on a primitive field makes field.set throw.
		return value == JSONObject.NULL ? null : value;
	}
}
