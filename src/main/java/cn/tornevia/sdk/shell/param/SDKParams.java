/*
 * HashMap of call parameters handed to ISdk; setFunction stores a string under the "function" key.
 */
package cn.tornevia.sdk.shell.param;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK接口参数
 */
public class SDKParams extends HashMap<String, Object> {

	public static final String FUNCTION = "function";

	public SDKParams() {
	}

	public SDKParams(Map<String, Object> params) {
		if (params != null) {
			putAll(params);
		}
	}

	/**
	 * 取参数，没有或类型不符时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object value = get(key);
		// A null default accepts any stored type, so a mismatch surfaces as ClassCastException at
		// the caller; e.g. get("n", 0) with "5" stored returns 0 because String is not an Integer.
		if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
			return defaultValue;
		}
		return (T) value;
	}

	public void setFunction(String function) {
		put(FUNCTION, function);
	}
}
