/*
 * Writes the shell version into SdkVersion and derives the application context from the Activity
 * held by ActivityHolder.
 */
package cn.tornevia.sdk.shell;

import android.content.Context;

public class ContextHolder {

	public static void setSdkVersion(String version) {
		SdkVersion.version = version;
	}

	public static Context getContext() {
		// Throws NullPointerException if ActivityHolder.setActivity has not run yet.
		return ActivityHolder.getActivity().getApplicationContext();
	}
}
