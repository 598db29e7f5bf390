/*
 * Thin facade over ContextHolder for the application context and its AssetManager; both need
 * ActivityHolder set first.
 */
package cn.tornevia.sdk.shell;

import android.content.Context;
import android.content.res.AssetManager;

public class ShellContext {

	public static Context getContext() {
		return ContextHolder.getContext();
	}

	public static AssetManager getAssets() {
		return getContext().getAssets();
	}
}
