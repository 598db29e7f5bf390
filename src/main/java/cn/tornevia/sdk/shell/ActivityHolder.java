/*
 * Keeps the game's Activity in one static field; setActivity must run before ContextHolder or
 * ShellContext ask for a context.
 */
package cn.tornevia.sdk.shell;

import android.app.Activity;

/**
 * 保存游戏传入的Activity，ContextHolder和ShellContext都从这里取上下文
 */
public class ActivityHolder {

	private static Activity activity;

	public static void setActivity(Activity activity) {
		ActivityHolder.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}
}
