/*
 * Static front for one shared FileLogger. init creates that logger with the given version and an
 * empty tag. Until init is called, every logging method does nothing; after it, each forwards to
 * the logger.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

import java.util.Map;

public class LogFacade {
	private static final String DEFAULT_TAG = "";
	
	private static String version = null;
	private static FileLogger logger = null;
	private static boolean debugEnabled = false;
	
	public static final void init(Context context, String version) {
		// String.valueOf turns a null version into the text "null".
		LogFacade.version = String.valueOf(version);
		debugEnabled = LogSwitch.isEnabled();
		// Calling init again replaces the logger, and with it the cached device fields used for
		// analytics.
		logger = FileLogger.create(context, LogFacade.version, DEFAULT_TAG);
	}	
	
	/**
	 * 调试日志
	 */
	public static void logDebug(String className, String methodName, String log) {
		if (logger != null) {
			logger.logDebug(className, methodName, log);
		}
	}

	/**
	 * 调试日志
	 */
	public static void logVerbose(String className, String methodName, String log)
	{
		if (logger != null) {
			logger.logVerbose(className, methodName, log);
		}
	}
	
	/**
	 * 警告日志
	 */
	public static void logWarn(String className, String methodName, String log, Exception e) {
		if (logger != null) {
			logger.logWarn(className, methodName, log, e);
		}
	}
	
	/**
	 * 错误日志
	 *
	 * @param className 类名
	 * @param methodName 方法名
	 * @param log 传递的错误日志
	 * @param e 异常
	 * @param errorLevel 错误级别
	 */
	public static void logError(String className, String methodName, String log, Exception e, int errorLevel) {
		if (logger != null) {
			logger.logError(className, methodName, log, e, errorLevel);
		}
	}

	/**
	 * 参数统计
	 *
	 * @param evCode 事件码
	 */
	public static void logStat(int evCode) {
		if (logger != null) {
			logger.logStat(evCode);
		}
	}

	/**
	 * 参数统计
	 *
	 * @param evCode 事件码
	 * @param evValue 时间耗时
	 */
	public static void logStatWithCost(int evCode, long evValue) {
		if (logger != null) {
			logger.logStatWithCost(evCode, evValue);
		}
	}
	
	/**
	 * 参数分析记录
	 */
	public static void logAnalytics(int evtCode, Map<String, String> params) {
		if (logger != null) {
			logger.logAnalytics(evtCode, params);
		}
	}
	
}
