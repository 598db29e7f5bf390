/*
 * Logging is enabled exactly when LogCollectConfig reports collection on.
 */
package cn.uc.gamesdk.log;

/**
 * 日志开关，随日志收集配置
 */
public class LogSwitch {

	public static boolean isEnabled() {
		return LogCollectConfig.get();
	}
}
