/*
 * Holds the shell version, which stays null until ContextHolder.setSdkVersion runs.
 */
package cn.tornevia.sdk.shell;

/**
 * SDK壳版本号，由ContextHolder.setSdkVersion设置
 */
public class SdkVersion {

	static String version;

	public static String getVersion() {
		return version;
	}
}
