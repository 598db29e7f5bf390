/*
 * Logging contract for plugins: leveled messages tagged with class and method names, where w and e
 * also take an exception and e an error code, plus event records by code, value, parameter map, or
 * category and action.
 */
package cn.tornevia.sdk.shell;

import java.util.Map;

/**
 * 插件使用的日志记录器
 */
public interface ILogRecorder {

	void d(String className, String methodName, String msg);

	void i(String className, String methodName, String msg);

	void w(String className, String methodName, String msg, Exception e);

	void e(String className, String methodName, String msg, Exception e, int errCode);

	void a(int evCode);

	void a(int evCode, long evValue);

	void a(int evCode, Map<String, String> params);

	void statEv(String evct, String evac, long evVal);
}
