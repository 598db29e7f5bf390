/*
 * Static slot for the game's SdkPrivacyManager; the getter returns null until setPrivacyManager
 * runs, and a later call replaces the earlier value.
 */
package cn.uc.gamesdk;

import cn.tornevia.sdk.shell.open.SdkPrivacyManager;

/**
 * 游戏交给SDK的隐私处理
 */
public class PrivacyConfig {

	private static SdkPrivacyManager privacyManager;

	public static void setPrivacyManager(SdkPrivacyManager manager) {
		privacyManager = manager;
	}

	public static SdkPrivacyManager getPrivacyManager() {
		return privacyManager;
	}
}
