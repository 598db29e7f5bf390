/*
 * Collection flag that starts true; this class has no setter.
 */
package cn.uc.gamesdk.log;

/**
 * 日志收集配置：是否收集并上传SDK日志，随初始化参数交给插件
 */
public class LogCollectConfig {

	private static boolean collect = true;

	public static boolean get() {
		return collect;
	}
}
