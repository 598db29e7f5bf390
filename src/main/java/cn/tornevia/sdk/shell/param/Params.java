/*
 * Base class that turns @Key-annotated fields into a JSONObject by reflection, walking from the
 * runtime class up to but excluding Params. JsonUtil performs the reverse mapping with the same
 * annotation. Nested Params become nested objects and Lists become arrays, recursively.
 */
package cn.tornevia.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数基类：标了@Key的字段与JSON互转
 */
public class Params {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Key {
		String value();
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		for (Class<?> c = getClass(); c != Params.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Key key = field.getAnnotation(Key.class);
				if (key == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = toJsonValue(field.get(this));
					// Null fields are omitted rather than written as JSON null; primitive fields
					// are boxed and always present, so an unset int writes 0.
					if (value != null) {
						json.put(key.value(), value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return json;
	}

	private static Object toJsonValue(Object value) {
		if (value instanceof Params) {
			return ((Params) value).toJsonObject();
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		return value;
	}
}
